/*
 * Sets app-wide default Glide options when Glide starts. Low-RAM devices decode with RGB_565 and
 * all others with ARGB_8888. Hardware bitmaps are disallowed in both cases, and Glide modules
 * declared in the manifest are not parsed.
 */
package com.teltatia.menstruation.utils

import android.app.ActivityManager
import android.content.Context
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestOptions

@GlideModule
class MyGlideModule : AppGlideModule() {

    override fun applyOptions(context: Context, builder: GlideBuilder) {
        val requestOptions = RequestOptions();
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE)
        if ((activityManager as ActivityManager).isLowRamDevice) {
            requestOptions.swap(DecodeFormat.PREFER_RGB_565, builder) //低内存
        } else {
            requestOptions.swap(DecodeFormat.PREFER_ARGB_8888, builder) //高内存
        }
    }

    /**
     * Applies the decode format, turns off hardware bitmaps, and installs these options as the
     * builder's default request options.
     */
    fun RequestOptions.swap(format: DecodeFormat, builder: GlideBuilder) {
        //  限制图片占用可用内存, Android TV 等内存不敏感设备可以设置 RGB_8888
        this.format(format)
        this.disallowHardwareConfig()
        builder.setDefaultRequestOptions(this)
    }

    override fun isManifestParsingEnabled(): Boolean {
        return false
    }

}
