/*
 * Window helpers for the status bar: laying content behind a transparent bar, switching its icons
 * dark or light, and setting its color. setTranslucentStatus and setStatusBarDarkTheme both write
 * the decor view's visibility flags, so the dark setting has to come after the translucent call to
 * survive.
 */
package com.teltatia.menstruation.utils

import android.app.Activity
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

/**
 * 状态栏工具：沉浸式、深色文字、状态栏颜色
 */
object StatusBarUtil {

    fun setRootViewFitsSystemWindows(activity: Activity, fitSystemWindows: Boolean) {
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        // The first child of the content frame is the layout the activity set. If it is missing,
        // nothing happens.
        val rootView = content?.getChildAt(0)
        rootView?.fitsSystemWindows = fitSystemWindows
    }

    fun setTranslucentStatus(activity: Activity) {
        val window = activity.window
        // The translucent flag would draw its own scrim; clearing it lets the bar color below take
        // effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // The flags are assigned, not added, so a light-status-bar flag set earlier is cleared
        // here.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // Zero is a fully transparent color.
        window.statusBarColor = 0
    }

    /**
     * 深色文字只在 6.0 及以上可设，设不了返回 false
     */
    fun setStatusBarDarkTheme(activity: Activity, dark: Boolean): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return false
        val decorView = activity.window.decorView
        val flags = decorView.systemUiVisibility
        // OR and the inverted mask change only the light-status-bar bit and keep the layout flags.
        decorView.systemUiVisibility = if (dark) flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        else flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        return true
    }

    fun setStatusBarColor(activity: Activity, color: Int) {
        activity.window.statusBarColor = color
    }
}
