/*
 * Holds an update reply: an is_first flag, string amounts, and user_gold as an Int.
 */
package com.teltatia.menstruation.data

data class UpdateMensesResponse(
    val is_first: Boolean,
    val number: String,
    val money: String,
    val user_gold: Int,
    val about_money: String
)
