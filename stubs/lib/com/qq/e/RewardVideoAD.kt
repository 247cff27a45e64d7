/*
 * Stand-in for the GDT reward video (see GDTAdSdk.kt): loads at once and, shown, runs to its close.
 */
package com.qq.e.ads.rewardvideo

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.qq.e.comm.util.AdError

class RewardVideoAD(
    activity: Activity,
    posId: String?,
    private val listener: RewardVideoADListener,
    volumeOn: Boolean
) {
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Nothing is fetched and onError never fires, unlike the GDT SDK, which requests the ad over
     * the network.
     */
    fun loadAD() {
        handler.post {
            listener.onADLoad()
            listener.onVideoCached()
        }
    }

    fun showAD(activity: Activity) {
        handler.post {
            listener.onADShow()
            listener.onADExpose()
            listener.onVideoComplete()
            listener.onReward(mapOf("transId" to System.currentTimeMillis().toString()))
            listener.onADClose()
        }
    }
}

interface RewardVideoADListener {
    fun onADLoad()
    fun onVideoCached()
    fun onADShow()
    fun onADExpose()
    fun onReward(map: Map<String, Any>)
    fun onADClick()
    fun onVideoComplete()
    fun onADClose()
    fun onError(adError: AdError)
}
