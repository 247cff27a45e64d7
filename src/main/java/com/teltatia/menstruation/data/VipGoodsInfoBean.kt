/*
 * Holds one goods item's detail as an immutable value; prices, postage and stock are kept as
 * strings, and only exchange_num is an Int.
 */
package com.teltatia.menstruation.data

import java.io.Serializable

/**
 * Because it is Serializable, Java serialization needs the runtime photo_list to be a serializable
 * List.
 */
data class VipGoodsInfoBean(
        //商品ID
        val goods_id: String,
        //名称
        val name: String,
        //封面地址
        val photo_url: String,
        //原价
        val price: String,
        //售价
        val pay_price: String,
        //特权描述
        val power_title: String,
        //优惠劵描述
        val coupon_title: String,
        //兑换量
        val exchange_num: Int,
        //库存量
        val stock_num: String,

        val discount: String,
        //图片列表
        val photo_list: List<String>,
        //商品类型
        val goods_type: String,
        //介绍
        val intro: String,
        val invite_num: String,
        //邮费
        val logistics_cost: String,
        //优惠前邮费
        val pre_logistics_cost: String
) : Serializable
