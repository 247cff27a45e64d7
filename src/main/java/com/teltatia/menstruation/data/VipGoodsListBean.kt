/*
 * A lighter list-row form of a goods item, with stock_num as an Int and a discount rate.
 */
package com.teltatia.menstruation.data

data class VipGoodsListBean(
        val goods_id: String,
        //封面
        val photo_url: String,
        //名称
        val name: String,
        //原价
        val price: String,
        //售价
        val pay_price: String,
        //库存量
        val stock_num: Int,
        //折扣
        val discount_rate: String
)
