/*
 * Holds one seckill product's fields; implements Serializable and keeps prices and stock as
 * Strings, not numbers.
 */
package com.teltatia.menstruation.data

import java.io.Serializable

data class SeckillGoodsList(
    val goods_id: String,
    val photo_url: String,
    val name: String,
    val pay_price: String,
    val price: String,
    val stock_num: String,
    val vip_title: String,
    val vip_pay_price: String
):Serializable
