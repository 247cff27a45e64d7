/*
 * One page of withdrawal records with totals; has_more and page_curr carry paging state as Ints.
 */
package com.teltatia.menstruation.data

data class WithdrawRecordResponse(
    val extract_num: Int,
    val extract_money: Double,
    val has_more: Int,
    val page_curr: Int,
    val extract_list: List<ExtractListBean>
)
