/*
 * Groups pay_info, ali_payinfo and red_info, which are all non-null Kotlin types.
 */
package com.teltatia.menstruation.data

data class VipOrderResponse(
    val pay_info: PayInfoBean,
    val ali_payinfo: AliPayInfoBean,
    val red_info: VipRedInfoBean
)
