/*
 * Keeps both coin counts as integers, while today's coins and the money amounts stay strings.
 */
package com.teltatia.menstruation.data

data class SignVideoResponse(
    val get_gold_coin: Int,
    val gold_coin: Int,
    val today_gold_coin: String,
    val about_money: String,
    val get_about_money: String
)
