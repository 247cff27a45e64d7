/*
 * Holds a clock result: coins and money granted, running totals, and video text, mixing Int and
 * String number fields.
 */
package com.teltatia.menstruation.data

data class EatClockResponse(
    val clock_type: Int,
    val get_gold_coin: String,
    val get_about_money: String,
    val gold_coin: Int,
    val today_gold_coin: String,
    val about_money: String,
    val video_con_str: String
)
