/*
 * Reads the three known keys from the raw result map. A null map leaves every field null, and the
 * private setters fix the values after construction.
 */
package com.teltatia.menstruation.utils

/**
 * 支付宝支付结果：resultStatus 为 9000 时支付成功
 */
class PayResult(rawResult: Map<String?, String?>?) {

    var resultStatus: String? = null
        private set
    var result: String? = null
        private set
    var memo: String? = null
        private set

    init {
        rawResult?.let {
            resultStatus = it["resultStatus"]
            result = it["result"]
            memo = it["memo"]
        }
    }

    override fun toString(): String = "resultStatus={$resultStatus};memo={$memo};result={$result}"
}
