/*
 * Stand-in for PhotoView (served by no registry): the image view of the picture dialog. It shows
 * what Glide sets and, having no zoom, lets every tap reach its click listener.
 */
package com.github.chrisbanes.photoview

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class PhotoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AppCompatImageView(context, attrs, defStyle)
