/*
 * One page of goods list rows, with page_curr and has_more carrying the paging state.
 */
package com.teltatia.menstruation.data

data class VipGoodsListResponse(
        //标题
        val title: String,
        //功能介绍
        val sleep_intro_info: SleepIntroInfoBean,
        val has_more: Int,
        val page_curr: Int,
        val goods_list: List<VipGoodsListBean>
)
