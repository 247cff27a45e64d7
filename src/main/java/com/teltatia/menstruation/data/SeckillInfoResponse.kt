/*
 * Groups banner, seckill, new and category lists with a paged goods list in one response object.
 */
package com.teltatia.menstruation.data

data class SeckillInfoResponse(
    val banner_list: List<SeckillBannerList>,
    val seckill_count_down_times: Long,
    val seckill_list: List<SkckillList>,
    val new_list: List<NewList>,
    val category_list: List<CategoryBean>,
    val has_more:Int,
    val page_curr:Int,
    val goods_list:List<SubsidyGoodsBean>
)
