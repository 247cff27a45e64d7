/*
 * Wraps Glide so one call loads a path or resource into an ImageView. The image can be plain,
 * circle-cropped, or given rounded corners. Placeholder and error drawables both default to the
 * same image, and each call starts a new Glide request for the given context.
 */
package com.teltatia.menstruation.utils

import android.content.Context
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.teltatia.menstruation.R

/**
 * Glide图片加载工具类
 */
class GlideImageLoader {

    /**
     * 加载图片
     */
    fun displayImage(context: Context, path: Any, imageView: ImageView, @DrawableRes placeholder: Int = R.drawable.ic_img_code, @DrawableRes error: Int = R.drawable.ic_img_code) {
        Glide.with(context)
                .load(path)
                .placeholder(placeholder)
                .error(error)
                .into(imageView)
    }

    /**
     * 加载图片
     */
    fun displayImage(context: Context, path: Any, imageView: ImageView) {
        // This overload sets no placeholder or error image. A call with only three arguments
        // resolves here, because Kotlin prefers the overload that needs no default values.
        Glide.with(context)
                .load(path)
                .into(imageView)
    }

    /**
     * 加载圆形图片
     */
    fun displayCircleImage(context: Context, path: Any, imageView: ImageView, @DrawableRes placeholder: Int = R.drawable.ic_img_code, @DrawableRes error: Int = R.drawable.ic_img_code) {
        // CircleCrop cuts the image to a circle inside its bounds after loading.
        Glide.with(context)
                .load(path)
                .apply(RequestOptions
                        .bitmapTransform(CircleCrop())
                        .placeholder(placeholder)
                        .error(error)
                )
                .into(imageView)
    }

    /**
     * 加载圆角图片
     */
    fun displayRoundedImage(context: Context, path: Any, imageView: ImageView, @DrawableRes placeholder: Int = R.drawable.ic_img_code, @DrawableRes error: Int = R.drawable.ic_img_code, roundingRadius: Int = 8) {
        // RoundedCorners takes its radius in pixels, so the default 8 is not scaled by screen
        // density.
        Glide.with(context)
                .load(path)
                .apply(RequestOptions().transform(RoundedCorners(roundingRadius)).placeholder(placeholder).error(error))
                .into(imageView)
    }
}
