/*
 * Immutable data class holding three gold coin counts, a money text and a list of SignNewList
 * entries.
 */
package com.teltatia.menstruation.data

data class NewRewardBean(
    val get_gold_coin: Int,
    val gold_coin: Int,
    val today_gold_coin: Int,
    val about_money: String,
    val new_list: List<SignNewList>
)
