/*
 * Withdrawal amount option; is_checked is the only var, and changing it changes equals and
 * hashCode.
 */
package com.teltatia.menstruation.data

data class WithdrawMoneyBean(
    val id: Int,
    val money: String,
    val detail: Int,
    val red_title: String,
    var is_checked: Boolean
)
