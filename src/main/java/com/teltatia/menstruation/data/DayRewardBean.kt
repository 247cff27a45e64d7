/*
 * Reports gained, total and today's coin counts, money amounts kept as strings, and the per-day
 * SignDayList entries.
 */
package com.teltatia.menstruation.data

data class DayRewardBean(
    val get_gold_coin: Int,
    val gold_coin: Int,
    val today_gold_coin: Int,
    val about_money: String,
    val get_about_money: String,
    val day_list: List<SignDayList>
)
