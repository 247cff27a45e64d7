/*
 * Immutable VIP offer data: a display flag, pay type, integer prices, expiry, a coupon string and
 * image URLs.
 */
package com.teltatia.menstruation.data

import java.io.Serializable

/**
 * Serializing this object also requires ButtonInfoBean to be Serializable.
 */
data class VipInfoBean(
    val is_show: Boolean,
    val pay_type: Int,
    val bg_img_url: String,
    val pay_money: Int,
    val original_money: Int,
    val expiry_date: Int,
    val coupon_money: String,
    val goods_left_url: String,
    val goods_right_url: String,
    val button_info: ButtonInfoBean
) : Serializable
