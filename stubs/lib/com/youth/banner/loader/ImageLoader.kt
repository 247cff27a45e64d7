/*
 * Stand-in for Banner 1.x's image loader (see ../Banner.kt): the app's subclass puts each list item
 * into the page's ImageView.
 */
package com.youth.banner.loader

import android.content.Context
import android.widget.ImageView

abstract class ImageLoader {
    abstract fun displayImage(context: Context?, path: Any?, imageView: ImageView?)
}
