/*
 * Stand-in for the Alipay SDK's payment task (the SDK is served by no registry). No Alipay app or
 * service is reachable here, so every payment ends unpaid: payV2 returns at once, on the caller's
 * thread, with resultStatus "4000" (never "9000").
 */
package com.alipay.sdk.app

import android.app.Activity

class PayTask(private val activity: Activity?) {

    fun payV2(orderInfo: String, showPayLoading: Boolean): Map<String, String> =
        mapOf("resultStatus" to "4000", "result" to "", "memo" to "Alipay unavailable")
}
