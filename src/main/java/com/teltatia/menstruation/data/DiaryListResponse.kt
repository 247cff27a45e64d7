/*
 * Bundles a list of DiaryListBean items with the integers has_more and page_find.
 */
package com.teltatia.menstruation.data

data class DiaryListResponse(
    val has_more: Int,
    val page_find: Int,
    val list: List<DiaryListBean>
)
