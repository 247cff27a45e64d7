/*
 * Adapts the banner library's ImageLoader to Glide. Each banner path loads with high priority,
 * every disk cache strategy, and a center crop.
 */
package com.teltatia.menstruation.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.youth.banner.loader.ImageLoader

class BannerImageLoader : ImageLoader() {
    override fun displayImage(context: Context?, path: Any?, imageView: ImageView?) {
        val options: RequestOptions = RequestOptions()
            .priority(Priority.HIGH)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .centerCrop()
        // A null context or image view throws here.
        val requestBuilder: RequestBuilder<Drawable> = Glide.with(context!!)
            .load(path)
            .apply(options)
        requestBuilder.into(imageView!!)
        // The path must be a String or null at this point; a path of any other type fails the
        // cast.
        imageView.setImageURI(Uri.parse(path as String?));
    }

}
