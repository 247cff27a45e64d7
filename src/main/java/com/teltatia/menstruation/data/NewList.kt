/*
 * Holds one goods entry's summary as immutable strings, including VIP coin and price values beside
 * the regular ones.
 */
package com.teltatia.menstruation.data

/**
 * Numeric-looking fields such as step_num and exchange_power_coin are String here, so callers must
 * parse them.
 */
data class NewList(
    val goods_id: String,
    val goods_type: String,
    val photo_url: String,
    val name: String,
    val price: String,
    val stock_num: String,
    val invite_num: String,
    val exchange_step_num: String,
    val step_num: String,
    val exchange_power_coin: String,
    val pay_price: String,
    val discount: String,
    val is_show_vip: String,
    val vip_exchange_power_coin: String,
    val vip_pay_price: String
)
