/*
 * Describes one extract option: a title, yuan amount, gold coin figure, and new and vip flags.
 */
package com.teltatia.menstruation.data

data class ExtractConfigsBean(
    val id: Int,
    val is_new: Boolean,
    val horn_title: String,
    val money: String,//元
    val gold_coin: String,
    val is_vip: Boolean//是否是vip
)
