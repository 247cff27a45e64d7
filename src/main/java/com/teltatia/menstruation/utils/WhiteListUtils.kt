/*
 * Checks, and asks the user to grant, an exemption from battery optimization for this package,
 * using the application context held by MyApp. Both calls need API 23.
 */
package com.teltatia.menstruation.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import androidx.annotation.RequiresApi
import com.teltatia.menstruation.MyApp

/**
 * 电池优化白名单
 */
object WhiteListUtils {

    @RequiresApi(Build.VERSION_CODES.M)
    fun isIgnoringBatteryOptimizations(): Boolean {
        // The check applies to this package's own name.
        val powerManager = MyApp.CONTEXT.getSystemService(Context.POWER_SERVICE) as PowerManager
        return powerManager.isIgnoringBatteryOptimizations(MyApp.CONTEXT.packageName)
    }

    /**
     * 打开系统设置，请求把本应用加入电池优化白名单
     */
    @RequiresApi(Build.VERSION_CODES.M)
    fun requestIgnoreBatteryOptimizations() {
        val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
        // The system screen reads which package to exempt from this package: URI.
        intent.data = Uri.parse("package:" + MyApp.CONTEXT.packageName)
        // NEW_TASK is needed because the activity is started from an application context rather
        // than an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        MyApp.CONTEXT.startActivity(intent)
    }
}
