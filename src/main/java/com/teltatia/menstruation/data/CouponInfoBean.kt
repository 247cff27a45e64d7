/*
 * Carries a coupon's show and tip flags, background image, expiry date and amount, all as given.
 */
package com.teltatia.menstruation.data

data class CouponInfoBean(
    val is_show: Boolean,
    val is_tip: Boolean,
    val bg_img_url: String,
    val expiry_date: String,
    val coupon_money: String,
)
