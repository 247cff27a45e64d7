/*
 * Groups the pay_info and ali_payinfo beans returned together for a goods payment.
 */
package com.teltatia.menstruation.data

data class GoodsPayResponse(val pay_info: PayInfoBean, val ali_payinfo: AliPayInfoBean)
