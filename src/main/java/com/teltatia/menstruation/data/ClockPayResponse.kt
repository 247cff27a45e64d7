/*
 * Carries both WeChat Pay and Alipay payment data, each declared non-nullable.
 */
package com.teltatia.menstruation.data

data class ClockPayResponse(
        val pay_info: PayInfoBean, //微信支付信息
        val ali_payinfo: AliPayInfoBean //支付宝支付信息
)
