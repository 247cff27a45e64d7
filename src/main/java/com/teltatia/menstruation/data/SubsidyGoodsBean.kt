/*
 * Holds one goods entry; prices, stock and discount are strings, exchange_num an Int, is_new a
 * flag.
 */
package com.teltatia.menstruation.data

data class SubsidyGoodsBean(
    val goods_id: String,
    val photo_url: String,
    val name: String,
    val pay_price: String,
    val price: String,
    val stock_num: String,
    val exchange_num: Int,
    val discount: String,
    val is_new: Boolean
)
