/*
 * Generic wrapper holding status code ok, message text and typed payload.
 */
package com.teltatia.menstruation.net

data class MyResponse<T>(
    val ok: Int, //网络请求状态码
    val msg: String,
    val data: T
)
