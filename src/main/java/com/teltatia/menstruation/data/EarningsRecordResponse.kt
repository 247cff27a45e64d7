/*
 * Bundles one page of income entries with paging numbers and the coupon info.
 */
package com.teltatia.menstruation.data

data class EarningsRecordResponse(
    val has_more: Int,
    val page_curr: Int,
    val income_list: List<IncomeListBean>,
    val coupon_info: CouponInfoBean
)
