/*
 * Holds a user's gold coin count together with its yuan equivalent as text.
 */
package com.teltatia.menstruation.data

data class DrawRewardUserInfoBean(
    val gold_coin: Int,//金币
    val about_money: String//元
)
