/*
 * Stand-in for the GDT splash ad (see GDTAdSdk.kt): it always reports no ad.
 */
package com.qq.e.ads.splash

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import com.qq.e.comm.util.AdError

class SplashAD(
    activity: Activity,
    posId: String,
    private val listener: SplashADListener,
    fetchDelayMs: Int,
    extra: Map<String, String>?
) {
    /**
     * The container stays empty, whereas the GDT SDK shows the fetched splash in it.
     */
    fun fetchAndShowIn(container: ViewGroup) {
        Handler(Looper.getMainLooper()).post { listener.onNoAD(AdError(5004, "no ad")) }
    }
}

interface SplashADListener {
    fun onADDismissed()
    fun onNoAD(adError: AdError)
    fun onADPresent()
    fun onADClicked()
    fun onADTick(l: Long)
    fun onADExposure()
    fun onADLoaded(expireTimestamp: Long)
}
