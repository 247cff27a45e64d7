/*
 * Immutable pair of gold-coin text and a count; SignInfo keeps a list of these.
 */
package com.teltatia.menstruation.data

data class SignGoldCoinList(val gold_coin: String,val times: Int)
