package com.teltatia.menstruation.data

/**
 * Every field, including prices, counts and status, is a non-null String, so amounts must be
 * parsed before arithmetic or numeric comparison. As a data class, equality compares all fields,
 * not only order_id.
 */
data class OrderListBean(
    val goods_id: String,         // 商品id
    val goods_type: String,      // 商品类型
    val photo_url: String,       // 商品图片
    val name: String,            // 商品名称
    val step_num: String,        // 步数
    val power_coin: String,      // 体力币
    val price: String,           // 单价
    val pay_price: String,       // 金额
    val logistics_cost: String,  // 商品邮费
    val pay_amount: String,      // 实付金额
    val invite_num: String,      // 邀请码数量
    val status: String,          // 状态
    val logistics_company: String, // 快递公司
    val logistics_number: String,  // 快递号
    val pay_order_id: String,    // 支付订单号
    val styles: String, // 商品样式
    val sizes: String, // 商品尺寸
    val order_id: String, // 订单号
    val pre_logistics_cost: String, // 运费码快递费
    val phone_number: String, // 电话
    val consignee: String, // 收货人
    val province: String, // 省
    val city: String, // 市
    val area: String, // 区
    val full_address: String // 详细地址
)
