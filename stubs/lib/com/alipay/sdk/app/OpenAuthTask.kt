/*
 * Stand-in for the Alipay SDK's account authorisation (see PayTask.kt): no Alipay app is here, so
 * the callback always hears "not authorised" (result code 4000, no bundle), once, on the main looper.
 */
package com.alipay.sdk.app

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper

class OpenAuthTask(private val activity: Activity) {

    fun execute(
        scheme: String,
        bizType: BizType,
        params: Map<String, String>,
        callback: Callback,
        isShowLoading: Boolean
    ) {
        Handler(Looper.getMainLooper()).post { callback.onResult(4000, "Alipay unavailable", null) }
    }

    enum class BizType { AccountAuth }

    interface Callback {
        fun onResult(resultCode: Int, memo: String?, bundle: Bundle?)
    }
}
