/*
 * Holds one page of goods and categories, the current page number and has_more as an Int.
 */
package com.teltatia.menstruation.data

data class SubsidyMoreResponse(
    val category_list: List<CategoryBean>,
    val has_more: Int,
    val page_curr: Int,
    val goods_list: List<SubsidyGoodsBean>
)
