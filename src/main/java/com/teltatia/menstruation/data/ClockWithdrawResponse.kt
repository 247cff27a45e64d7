/*
 * Withdrawal result holding only an error code and its description.
 */
package com.teltatia.menstruation.data

data class ClockWithdrawResponse(
        val err_code: String, //返回错误码
        val err_code_des: String //返回错误信息
)
