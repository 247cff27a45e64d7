/*
 * Stand-in for the Pangle (TT) ads SDK, which no registry serves: the members the app calls, no ads.
 * A splash ad reports no ad, so the app goes on to its main screen. A reward video reports loaded,
 * cached, shown, completed, reward verified and closed, in that order and on the main looper, so the
 * app's own reward path goes on to its server call.
 */
package com.bytedance.sdk.openadsdk

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View

private val mainHandler = Handler(Looper.getMainLooper())

object TTAdSdk {
    private val manager = object : TTAdManager {
        override fun createAdNative(context: Context): TTAdNative = StandInAdNative()
    }

    fun init(context: Context, config: TTAdConfig, callback: InitCallback) {
        // Always reports success on the main looper. The real SDK can call fail, which never
        // happens here.
        mainHandler.post { callback.success() }
    }

    fun getAdManager(): TTAdManager = manager

    interface InitCallback {
        fun success()
        fun fail(code: Int, msg: String?)
    }
}

class TTAdConfig private constructor() {
    class Builder {
        /**
         * Every setter ignores its argument and returns the same builder. The real SDK's config
         * keeps these settings.
         */
        fun appId(appId: String) = this
        fun appName(appName: String) = this
        fun useTextureView(use: Boolean) = this
        fun titleBarTheme(theme: Int) = this
        fun allowShowNotify(allow: Boolean) = this
        fun allowShowPageWhenScreenLock(allow: Boolean) = this
        fun debug(debug: Boolean) = this
        fun directDownloadNetworkType(vararg types: Int) = this
        fun supportMultiProcess(support: Boolean) = this
        fun needClearTaskReset(vararg activities: String) = this
        fun build() = TTAdConfig()
    }
}

interface TTAdManager {
    fun createAdNative(context: Context): TTAdNative
}

class AdSlot private constructor(val codeId: String?) {
    class Builder {
        private var codeId: String? = null
        fun setCodeId(codeId: String?) = apply { this.codeId = codeId }
        fun setSupportDeepLink(support: Boolean) = this
        fun setOrientation(orientation: Int) = this
        fun setImageAcceptedSize(width: Int, height: Int) = this
        fun build() = AdSlot(codeId)
    }
}

object TTAdConstant {
    enum class RitScenes { CUSTOMIZE_SCENES }
}

interface TTAdNative {
    fun loadSplashAd(slot: AdSlot, listener: SplashAdListener, timeoutMs: Int)
    fun loadRewardVideoAd(slot: AdSlot, listener: RewardVideoAdListener)

    interface SplashAdListener {
        fun onError(i: Int, s: String)
        fun onTimeout()
        fun onSplashAdLoad(ad: TTSplashAd)
    }

    interface RewardVideoAdListener {
        fun onError(code: Int, message: String)
        fun onRewardVideoAdLoad(ad: TTRewardVideoAd)
        fun onRewardVideoCached()
        fun onRewardVideoCached(ttRewardVideoAd: TTRewardVideoAd)
    }
}

interface TTSplashAd {
    val splashView: View?
    val interactionType: Int
    fun setSplashInteractionListener(listener: AdInteractionListener)
    fun setDownloadListener(listener: TTAppDownloadListener)

    interface AdInteractionListener {
        fun onAdClicked(view: View, type: Int)
        fun onAdShow(view: View, type: Int)
        fun onAdSkip()
        fun onAdTimeOver()
    }
}

interface TTRewardVideoAd {
    val rewardVideoAdType: Int
    fun setRewardAdInteractionListener(listener: RewardAdInteractionListener)
    fun setDownloadListener(listener: TTAppDownloadListener)
    fun showRewardVideoAd(activity: Activity, scene: TTAdConstant.RitScenes, sceneTag: String)

    interface RewardAdInteractionListener {
        fun onAdShow()
        fun onAdVideoBarClick()
        fun onAdClose()
        fun onVideoComplete()
        fun onVideoError()
        fun onRewardVerify(rewardVerify: Boolean, rewardAmount: Int, rewardName: String, errorCode: Int, errorMsg: String)
        fun onSkippedVideo()
    }
}

interface TTAppDownloadListener {
    fun onIdle()
    fun onDownloadActive(totalBytes: Long, currBytes: Long, fileName: String, appName: String)
    fun onDownloadPaused(totalBytes: Long, currBytes: Long, fileName: String, appName: String)
    fun onDownloadFailed(totalBytes: Long, currBytes: Long, fileName: String, appName: String)
    fun onDownloadFinished(totalBytes: Long, fileName: String, appName: String)
    fun onInstalled(fileName: String, appName: String)
}

private class StandInAdNative : TTAdNative {
    override fun loadSplashAd(slot: AdSlot, listener: TTAdNative.SplashAdListener, timeoutMs: Int) {
        // Every splash load fails with a fixed code, and timeoutMs is ignored, so onTimeout is
        // never called. The real SDK can deliver an ad or time out.
        mainHandler.post { listener.onError(20001, "no ad") }
    }

    override fun loadRewardVideoAd(slot: AdSlot, listener: TTAdNative.RewardVideoAdListener) {
        val ad = StandInRewardVideoAd()
        mainHandler.post {
            listener.onRewardVideoAdLoad(ad)
            listener.onRewardVideoCached()
            listener.onRewardVideoCached(ad)
        }
    }
}

private class StandInRewardVideoAd : TTRewardVideoAd {
    private var listener: TTRewardVideoAd.RewardAdInteractionListener? = null
    override val rewardVideoAdType = 0

    override fun setRewardAdInteractionListener(listener: TTRewardVideoAd.RewardAdInteractionListener) {
        this.listener = listener
    }

    override fun setDownloadListener(listener: TTAppDownloadListener) {
    }

    override fun showRewardVideoAd(activity: Activity, scene: TTAdConstant.RitScenes, sceneTag: String) {
        // If no interaction listener has been set, showing does nothing. The real SDK shows the
        // video regardless.
        val l = listener ?: return
        mainHandler.post {
            l.onAdShow()
            l.onVideoComplete()
            l.onRewardVerify(true, 1, "", 0, "")
            l.onAdClose()
        }
    }
}
