/*
 * Callers branch on the two subclasses. ErrorMessage carries no data, so it fits any result type.
 */
package com.teltatia.menstruation.net

/**
 * 网络请求结果：成功带数据，失败带提示信息
 */
sealed class ResultData<out T> {

    data class Success<out T>(val data: T) : ResultData<T>()

    class ErrorMessage(msg: String) : ResultData<Nothing>() {
        val message: String = msg
    }
}
