/*
 * Holds one goods item's detail as an immutable value: coin, step and exchange counts are Int,
 * while prices, stock and costs stay as strings, alongside lists of styles, sizes and photos.
 */
package com.teltatia.menstruation.data

import java.io.Serializable

/**
 * Serializable lets Java serialization write the whole object, which works only if the runtime
 * List instances are serializable too.
 */
data class NewGoodsInfoBean(
    val goods_id: String,
    val goods_type: String,
    val photo_url: String,
    val name: String,
    val intro: String,
    val exchange_power_coin: Int,
    val step_num: Int,
    val price: String,
    val pay_price: String,
    val stock_num: String,
    val invite_num: String,
    val logistics_cost: String,
    val pre_logistics_cost: String,
    val exchange_num: Int,
    val discount: String,
    val style_list: List<String>,
    val size_list: List<String>,
    val photo_list: List<String>
): Serializable
