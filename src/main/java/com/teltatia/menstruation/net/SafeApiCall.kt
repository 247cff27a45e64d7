/*
 * Wraps a suspending request. An exception with no message becomes the generic network error text.
 */
package com.teltatia.menstruation.net

/**
 * 执行请求，任何异常都转成 ErrorMessage，调用方只需处理两种结果
 */
suspend fun <T> safeApiCall(call: suspend () -> ResultData<T>): ResultData<T> {
    return try {
        call()
    } catch (e: Exception) {
        ResultData.ErrorMessage(e.message ?: "网络异常")
    }
}
