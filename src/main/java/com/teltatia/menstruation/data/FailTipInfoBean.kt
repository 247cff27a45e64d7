/*
 * Immutable holder pairing a tip flag with a count and a money amount kept as text.
 */
package com.teltatia.menstruation.data

data class FailTipInfoBean(
    val is_tip: Boolean,
    val win_num: Int,
    val total_money: String
)
