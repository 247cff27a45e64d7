/*
 * Starts an Alipay payV2 call for the order string on a new background thread. The raw result map
 * is then posted to a Handler, which wraps it in PayResult. Status 9000 goes to paySuccess, and
 * every other status goes to payFailed with the result text.
 */
package com.teltatia.menstruation.utils

import android.app.Activity
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import com.alipay.sdk.app.PayTask

class AlipayUtil(orderInfo: String, private var activity: Activity?) : Runnable {

    private val SDK_PAY_FLAG = 1

    private var orderInfo: String = orderInfo

    private var aliPayResult: AliPayResult? = null

    fun setOrderInfo(orderInfo: String) {
        this.orderInfo = orderInfo
    }

    fun setAliPayResult(aliPayResult: AliPayResult?) {
        this.aliPayResult = aliPayResult
    }

    /**
     * Each call starts a fresh thread that uses whatever orderInfo holds at that moment.
     */
    fun confirmPay() {
        val payThread = Thread(this)
        payThread.start()
    }

    override fun run() {
        val alipay = PayTask(activity)
        val result = alipay.payV2(orderInfo, true)
        val msg = Message()
        msg.what = SDK_PAY_FLAG
        msg.obj = result
        mHandler.sendMessage(msg)
    }

    /**
     * Handler() binds to the Looper of the thread that constructs this object, so callbacks run on
     * that thread.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == SDK_PAY_FLAG) {
                val payResult = PayResult(msg.obj as Map<String?, String?>)

                /**
                 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                 */
                payResult.result
                val resultStatus = payResult.resultStatus
                aliPayResult?.let {
                    if (TextUtils.equals(resultStatus, "9000")) {
                        aliPayResult?.paySuccess()
                    } else {
                        aliPayResult?.payFailed(payResult.toString())
                    }
                } ?: throw RuntimeException("请先设置支付回调")
            }
        }
    }

    interface AliPayResult {
        fun paySuccess()
        fun payFailed(failed: String?)
    }

}
