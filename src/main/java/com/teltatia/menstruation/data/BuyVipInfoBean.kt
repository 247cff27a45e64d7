/*
 * Offer details embedding a ButtonInfoBean; prices are Int, while coupon_money is a String.
 */
package com.teltatia.menstruation.data

data class BuyVipInfoBean(
    val is_index_tip: Boolean,
    val button_info: ButtonInfoBean,
    val pay_money: Int,
    val original_money: Int,
    val expiry_date: Int,
    val coupon_money: String
) {
}
