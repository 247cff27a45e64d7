/*
 * Initialises the openadsdk once and hands out its TTAdManager. init must run before get, which
 * throws a RuntimeException otherwise; AdVideoUtils calls get in its constructor.
 */
package com.teltatia.menstruation.ad

import android.content.Context
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdManager
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.teltatia.menstruation.R
import com.teltatia.menstruation.isOpenNetLog

object TTAdManagerHolder {
    /**
     * Guards against repeat initialisation and against calling get before init.
     */
    private var sInit = false

    fun get(): TTAdManager? {
        if (!sInit) {
            throw RuntimeException("TTAdSdk is not init, please check.")
        }
        return TTAdSdk.getAdManager()
    }

    /**
     * Repeat calls are ignored because doInit checks sInit.
     */
    fun init(context: Context) {
        doInit(context)
    }

    private fun doInit(context: Context) {
        if (!sInit) {
            TTAdSdk.init(
                context,
                buildConfig(context),
                object : TTAdSdk.InitCallback {
                    override fun success() {
                    }

                    override fun fail(code: Int, msg: String?) {
                    }
                })
            // Set once TTAdSdk.init has returned rather than in success(), so it records that init
            // was requested and a second init does nothing.
            sInit = true
        }
    }

    /**
     * The app name comes from the app_name string resource, and SDK debug logging follows
     * isOpenNetLog.
     */
    private fun buildConfig(context: Context): TTAdConfig {
        return TTAdConfig.Builder()
            .appId("YOUR_APP_ID")
            .appName(context.resources.getString(R.string.app_name))
            .useTextureView(true) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
            .titleBarTheme(1) //落地页主题
            .allowShowNotify(true) //是否允许sdk展示通知栏提示，默认允许
            .allowShowPageWhenScreenLock(true) //是否允许在锁屏的时候展示激励视频广告，默认展示
            .debug(isOpenNetLog) //测试阶段打开，可以通过日志排查问题，上线时去除该调用
            .directDownloadNetworkType()
            .supportMultiProcess(true) //是否支持多进程，true支持
            .needClearTaskReset()
            .build()
    }
}
