/*
 * Holds the same three coin counts and money text as NewRewardBean, but no list.
 */
package com.teltatia.menstruation.data

data class NewUserRedResponse(
    val get_gold_coin: Int,
    val gold_coin: Int,
    val today_gold_coin: Int,
    val about_money: String
)
