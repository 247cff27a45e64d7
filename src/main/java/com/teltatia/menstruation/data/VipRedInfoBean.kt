/*
 * Holds red_gold_coin and red_about_money as strings, so arithmetic on them needs parsing first.
 */
package com.teltatia.menstruation.data

data class VipRedInfoBean(
    val red_gold_coin: String,
    val red_about_money: String
)
