/*
 * Stand-in for Banner 1.x's click listener (see ../Banner.kt): hears the tapped page's 0-based
 * position in the list given to setImages.
 */
package com.youth.banner.listener

fun interface OnBannerListener {
    fun OnBannerClick(position: Int)
}
