/*
 * Sets app-wide Glide defaults: applyOptions picks a bitmap decode format based on whether the
 * device reports itself as low-RAM, and swap applies it, with hardware bitmaps disabled, as the
 * builder's default request options.
 */
package com.teltatia.menstruation

import android.app.ActivityManager
import android.content.Context
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestOptions

/**
 * <pre>
 * desc   : glide设置配置
 * </pre>
 */

@GlideModule
class MyGlideModule : AppGlideModule() {

    override fun applyOptions(context: Context, builder: GlideBuilder) {
        val requestOptions = RequestOptions()
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // RGB_565 stores two bytes per pixel against four for ARGB_8888 and drops alpha, halving
        // bitmap memory on constrained devices.
        if (activityManager.isLowRamDevice) {
            swap(requestOptions, DecodeFormat.PREFER_RGB_565, builder)
        } else {
            swap(requestOptions, DecodeFormat.PREFER_ARGB_8888, builder)
        }
    }

    fun swap(requestOptions: RequestOptions, decodeFormat: DecodeFormat, builder: GlideBuilder) {
        requestOptions.format(decodeFormat)
        requestOptions.disallowHardwareConfig()
        builder.setDefaultRequestOptions(requestOptions)
    }

    /**
     * Returning false stops Glide from scanning the manifest for older-style modules.
     */
    override fun isManifestParsingEnabled(): Boolean {
        return false
    }
}
