/*
 * Generic reply holder that pairs an ok status code and a message with a typed data payload.
 */
package com.teltatia.menstruation.data.bean

data class BaseResponse<T>(val ok: Int, val msg: String, val data: T)
