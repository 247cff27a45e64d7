/*
 * Loads and plays rewarded video ads from two SDKs for one Activity and reports the outcome
 * through IVideoCallback. The openadsdk path builds an AdSlot and loads it through the TTAdNative
 * created at construction. It stores the loaded ad in mttRewardVideoAd and plays it from the
 * cached callback via showTTReward, which clears the field. isLoadingVideo blocks overlapping
 * openadsdk requests until an error, close, completion or video error resets it. The com.qq.e path
 * builds a new RewardVideoAD on each call, shows it as soon as it loads and reloads on two error
 * codes.
 */
package com.teltatia.menstruation.ad

import android.app.Activity
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdManager
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAppDownloadListener
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.teltatia.menstruation.utils.LogUtils
import com.teltatia.menstruation.utils.ToastUtils
import com.qq.e.ads.rewardvideo.RewardVideoAD
import com.qq.e.ads.rewardvideo.RewardVideoADListener
import com.qq.e.comm.util.AdError
import java.util.Locale

/**
 * The Activity passed in is used both to create the native loader and as the host that shows each
 * ad.
 */
class AdVideoUtils(private val mActivity: Activity) {

    val TAG = "AD_INFO"
    private val ttAdManager: TTAdManager
    private val mTTAdNative: TTAdNative?
    private var mttRewardVideoAd: TTRewardVideoAd? = null
    /**
     * Limits the download-in-progress toast to one per download; onIdle resets it so the next
     * download shows it again.
     */
    private var mHasShowDownloadActive = false
    /**
     * Replaced on every showTXRewardAfterLoad call and set to null after showing or before a
     * reload.
     */
    private var rewardVideoAD: RewardVideoAD? = null
    /**
     * While true, showTTRewardAfterLoad returns at once, with no toast and no request.
     */
    private var isLoadingVideo = false

    init {
        // Throws unless TTAdManagerHolder.init has run, because get() raises before returning; the
        // !! also throws if the manager returned is null.
        ttAdManager = TTAdManagerHolder.get()!!
        mTTAdNative = ttAdManager.createAdNative(mActivity)
    }

    /**
     * callback.showSuccess fires when the ad closes and loadError on a playback error; a load
     * error is only logged and never reaches callback.
     */
    fun showTTRewardAfterLoad(codeId: String?, callback: IVideoCallback) {
        if (!isLoadingVideo) {
            isLoadingVideo = true
            ToastUtils.show("正在加载视频...")
            val adSlot = AdSlot.Builder()
                .setCodeId(codeId) //广告位id
                .setSupportDeepLink(true)
                .setOrientation(1) //必填参数，期望视频的播放方向
                .build()

            mTTAdNative!!.loadRewardVideoAd(adSlot, object : TTAdNative.RewardVideoAdListener {
                override fun onError(code: Int, message: String) {
                    LogUtils.i(TAG, "onError: $code, $message")
                    // Clearing the flag here lets the caller try again after a failed load.
                    isLoadingVideo = false
                }

                override fun onRewardVideoCached() {
                    LogUtils.i(TAG, "onRewardVideoCached")
                    // Plays the ad stored by onRewardVideoAdLoad; if no ad is stored yet,
                    // showTTReward does nothing.
                    showTTReward()
                }

                override fun onRewardVideoAdLoad(ad: TTRewardVideoAd) {
                    LogUtils.i(TAG, "onRewardVideoAdLoad")
                    LogUtils.i(
                        TAG,
                        "rewardVideoAd loaded 广告类型：" + getAdType(ad.rewardVideoAdType)
                    )
                    // Stored so showTTReward can play it, with both listeners attached before it
                    // is shown.
                    mttRewardVideoAd = ad
                    mttRewardVideoAd?.setRewardAdInteractionListener(object :
                        TTRewardVideoAd.RewardAdInteractionListener {

                        override fun onAdShow() {
                            LogUtils.i(TAG, "onAdShow")
                        }

                        override fun onAdVideoBarClick() {
                            LogUtils.i(TAG, "onAdVideoBarClick")
                        }

                        override fun onAdClose() {
                            LogUtils.i(TAG, "onAdClose")
                            // Success is reported on close; onRewardVerify below takes no part in
                            // the outcome.
                            callback.showSuccess()
                            isLoadingVideo = false
                        }

                        override fun onVideoComplete() {
                            LogUtils.i(TAG, "onVideoComplete")
                            // Completion only releases the guard; the callback waits for
                            // onAdClose.
                            isLoadingVideo = false
                        }

                        override fun onVideoError() {
                            LogUtils.i(TAG, "onVideoError")
                            callback.loadError()
                            isLoadingVideo = false
                        }

                        override fun onRewardVerify(
                            rewardVerify: Boolean,
                            rewardAmount: Int,
                            rewardName: String,
                            errorCode: Int,
                            errorMsg: String
                        ) {

                        }

                        override fun onSkippedVideo() {
                            LogUtils.i(TAG, "onSkippedVideo")
                        }
                    })

                    mttRewardVideoAd?.setDownloadListener(object : TTAppDownloadListener {
                        override fun onIdle() {
                            mHasShowDownloadActive = false
                        }

                        override fun onDownloadActive(
                            totalBytes: Long,
                            currBytes: Long,
                            fileName: String,
                            appName: String
                        ) {
                            // Example: ten onDownloadActive calls during one download show the
                            // toast on the first call only, until onIdle clears the flag.
                            if (mHasShowDownloadActive == false) {
                                mHasShowDownloadActive = true
                                ToastUtils.show("下载中，点击下载区域暂停")
                            }
                        }

                        override fun onDownloadPaused(
                            totalBytes: Long,
                            currBytes: Long,
                            fileName: String,
                            appName: String
                        ) {
                            ToastUtils.show("下载暂停，点击下载区域继续")
                        }

                        override fun onDownloadFailed(
                            totalBytes: Long,
                            currBytes: Long,
                            fileName: String,
                            appName: String
                        ) {
                            ToastUtils.show("下载失败，点击下载区域重新下载")
                        }

                        override fun onDownloadFinished(
                            totalBytes: Long,
                            fileName: String,
                            appName: String
                        ) {
                            ToastUtils.show("下载完成，点击下载区域重新下载")
                        }

                        override fun onInstalled(fileName: String, appName: String) {
                        }

                    })
                }

                // This overload, which takes the ad, is empty; playback is driven by the
                // no-argument onRewardVideoCached above.
                override fun onRewardVideoCached(ttRewardVideoAd: TTRewardVideoAd) {
                }
            })
        }

    }

    /**
     * Plays the stored openadsdk ad in mActivity and drops the reference so the same ad is never
     * shown twice; with no stored ad it does nothing.
     */
    fun showTTReward() {
        if (mttRewardVideoAd != null) {
            mttRewardVideoAd!!.showRewardVideoAd(
                mActivity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test"
            )
            mttRewardVideoAd = null
        }
    }


    /**
     * Turns the ad's type code into a log label: 0, 1 and 2 get names, and any other value is
     * labelled unknown along with the raw number.
     */
    private fun getAdType(type: Int): String {
        return when (type) {
            0 -> {
                "普通视频，type=$type"
            }
            1 -> {
                "Playable视频，type=$type"
            }
            2 -> {
                "纯Playable，type=$type"
            }
            else -> {
                "未知类型+type=$type"
            }
        }
    }

    /**
     * There is no loading guard on this path, so each call builds and loads a new RewardVideoAD
     * and replaces any earlier one held in rewardVideoAD.
     */
    fun showTXRewardAfterLoad(codeId: String?, iVideoCallback: IVideoCallback) {
        rewardVideoAD = RewardVideoAD(
            mActivity, codeId,
            object : RewardVideoADListener {
                override fun onADLoad() {
                    // Shows on load rather than waiting for onVideoCached.
                    showTXReward()
                }

                override fun onVideoCached() {
                    LogUtils.i(TAG, "onVideoCached")
                }

                override fun onADShow() {
                    LogUtils.i(TAG, "onADShow")
                }

                override fun onADExpose() {
                    LogUtils.i(TAG, "onADExpose")
                }

                override fun onReward(map: Map<String, Any>) {
                }

                override fun onADClick() {}
                override fun onVideoComplete() {
                    LogUtils.i(TAG, "onVideoComplete")
                }

                override fun onADClose() {
                    LogUtils.i(TAG, "onADClose")
                    // Close is the only success signal here, since onReward is empty.
                    iVideoCallback.showSuccess()
                }

                override fun onError(adError: AdError) {
                    val message = String.format(
                        Locale.getDefault(), "onError, error code: %d, error msg: %s",
                        adError.errorCode, adError.errorMsg
                    )
                    LogUtils.i(TAG, message)
                    // Codes 5012 and 4015 drop the current ad and start a new load with the same
                    // arguments each time they arrive. 3001 shows a network toast without calling
                    // the callback, and every other code reports loadError.
                    when (adError.errorCode) {
                        5012, 4015 ->{
                            rewardVideoAD = null
                            showTXRewardAfterLoad(codeId, iVideoCallback)
                        }

                        3001 ->{
                            ToastUtils.show("请检查网络状态并重试")
                        }
                        else ->{
                            iVideoCallback.loadError()
                        }
                    }
                }
            }, true
        )
        rewardVideoAD?.loadAD()
    }

    private fun showTXReward() {
        // The field is nulled whether or not it was set, so the next call or reload starts from a
        // fresh object.
        if (rewardVideoAD != null) rewardVideoAD?.showAD(mActivity)
        rewardVideoAD = null
    }


    /**
     * Outcome callbacks shared by both ad paths: showSuccess when an ad closes, loadError on
     * failures that are neither reloaded nor handled with a toast.
     */
    interface IVideoCallback {
        fun showSuccess()

        fun loadError()
    }
}
