/*
 * Holds one seckill goods entry as an immutable value with no logic of its own; Kotlin generates
 * equals, hashCode, copy and toString over every constructor field, and Serializable lets
 * instances pass through Java object serialization.
 */
package com.teltatia.menstruation.data

import java.io.Serializable

/**
 * Only is_new and is_show_vip default to false, so every other field must be supplied. Amounts mix
 * String, Int and Double types, so price and pay_price need converting before they can be
 * compared.
 */
data class SeckillGoodsInfoBean(
    val goods_id: String,
    val goods_type: String,
    val photo_url: String,
    val name: String,
    val intro: String,
    val exchange_step_num: String,
    val exchange_power_coin: Int,
    val discount_power_coin: Int,
    val step_num: Int,
    val price: String,
    val pay_price: Double,
    val stock_num: String,
    val invite_num: String,
    val logistics_cost: String,
    val exchange_num: Int,
    val discount: String,
    val is_new: Boolean = false,
    val is_show_vip: Boolean = false,
    val vip_exchange_power_coin: Int,
    val vip_pay_price: Double,
    val power_title: String,
    val coupon_title: String,
    val exchange_gold_coin: Int,
    val discount_gold_coin: Int,
    val vip_exchange_gold_coin: Int,
    val pre_logistics_cost: String,
    val vip_title: String,
    val style_list: List<String>,
    val size_list: List<String>,
    val photo_list: List<String>
) :Serializable
