package com.teltatia.menstruation

import android.app.Application
import android.content.Context

import androidx.multidex.MultiDex

import com.teltatia.menstruation.ad.TTAdManagerHolder
import com.teltatia.menstruation.utils.ActivityHelper
import com.teltatia.menstruation.utils.SpUtils
import com.qq.e.comm.managers.GDTAdSdk
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import kotlin.properties.Delegates

import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.logger.Level

class MyApp : Application() {
    companion object {
        /**
         * Delegates.notNull makes any read before onCreate assigns it throw IllegalStateException
         * instead of returning null.
         */
        var CONTEXT: Context by Delegates.notNull()
    }

    // The extra dex files load here, before onCreate's helpers and Koin need their classes.
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()
        // CONTEXT is assigned first because initTXAd and any helper started below read it.
        CONTEXT = applicationContext
        ActivityHelper.init(this)
        initKoin()
        // Third-party SDKs start only when the stored "agree_privacy" flag reads true.
        if (SpUtils.getBoolean("agree_privacy")) {
            initWx()
            initTTAd()
            initTXAd()
            initTxBugly()
        }

    }

    private fun initTXAd() {
        GDTAdSdk.init(CONTEXT, "YOUR_GDT_APP_ID")
    }

    private fun initTxBugly() {
        CrashReport.initCrashReport(applicationContext, "YOUR_BUGLY_APP_ID", isOpenNetLog)
    }

    private fun initTTAd() {
        TTAdManagerHolder.init(this)
    }

    private fun initWx() {
        // The third argument true turns on the WeChat SDK's app signature check.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true)
        wxApi?.registerApp("YOUR_WX_APP_ID")
    }

    private fun initKoin() {
        // startKoin may run once per process. A second call throws, so Koin setup stays here in
        // onCreate.
        startKoin {
            // Koin 2.2.3 times module loading at INFO with a kotlin.time API that changed in the
            // Kotlin version this app is built with, so only errors are logged.
            androidLogger(Level.ERROR)
            androidContext(this@MyApp)
            modules(appModule)
        }
    }
}
