/*
 * Carries reward figures as two Int coin counts and three String amounts.
 */
package com.teltatia.menstruation.data

data class ShareSuccessRewardResponse(
    val get_gold_coin: Int,
    val get_about_money: String,
    val gold_coin: Int,
    val today_gold_coin: String,
    val about_money: String
)
