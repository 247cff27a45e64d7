/*
 * One page of orders, plus tip text and four separate day counts.
 */
package com.teltatia.menstruation.data

data class GoodsOrderResponse(
    val has_more: Int,
    val page_curr: Int,
    //文案区域
    val tip_titles: String,
    val order_list : List<OrderListBean>,
    val exchange_day_num: Int,
    val free_day_num: Int,
    val seckill_day_num: Int,
    val vip_day_num : Int

)
