/*
 * Pairs an is_tip flag with red_money, which is kept as a string.
 */
package com.teltatia.menstruation.data

data class SuccTipInfoBean(
    val is_tip: Boolean,
    val red_money: String
)
