package com.teltatia.menstruation.utils

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Process

object RateUsUtils {

    /**
     * With flags 0 the query returns every activity that resolves the ACTION_VIEW intent, so one
     * match is enough to return true.
     */
    fun isIntentSafe(activity: Activity, uri: Uri?): Boolean {
        val intent = Intent(Intent.ACTION_VIEW, uri)
        val activities = activity.packageManager.queryIntentActivities(intent, 0)
        return activities.size > 0
    }

    fun startMarket(activity: Activity) {
        val uri = Uri.parse(String.format("market://details?id=%s", getAppProcessName(activity)))
        if (isIntentSafe(activity, uri)) {
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(intent)
        } else {
            ToastUtils.show("无法打开应用市场")
        }
    }

    fun getAppProcessName(context: Context): String {
        //当前应用pid
        val pid = Process.myPid()
        //任务管理类
        val mActivityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        //遍历所有运行中的进程
        for (appProcess in mActivityManager.runningAppProcesses!!) {

            if (appProcess.pid == pid) {
                return appProcess.processName//返回进程名
            }
        }
        // Reached only when no listed process has this pid.
        return ""
    }

}
