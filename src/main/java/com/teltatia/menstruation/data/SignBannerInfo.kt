/*
 * Holds a banner's visibility flag, Int jump type and image URL.
 */
package com.teltatia.menstruation.data

data class SignBannerInfo(
    val is_show:Boolean,
    val jump_type:Int,
    val img_url:String
)
