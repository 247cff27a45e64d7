/*
 * Throttles clicks per view. clickWithTrigger records an interval for the view and wraps its
 * listener, and clickEnable compares the current time with that view's last click. Both maps hold
 * views weakly, so a view can still be collected.
 */
package com.teltatia.menstruation.ext

import android.content.Context
import android.view.View
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import java.util.WeakHashMap

private val lastClickTimes = WeakHashMap<View, Long>()
private val clickDelays = WeakHashMap<View, Long>()

/**
 * 防重复点击：距上次点击不到设定的间隔（默认600毫秒）时返回 false
 */
fun View.clickEnable(): Boolean {
    val now = System.currentTimeMillis()
    // A view with no recorded click is compared against 0, so its first click passes. With the 600
    // default, clicks at 1000 and 1400 give 400, and the second is rejected.
    val enable = now - (lastClickTimes[this] ?: 0L) >= (clickDelays[this] ?: 600L)
    // The time is stored even for a rejected click, so steady taps under the interval keep being
    // rejected.
    lastClickTimes[this] = now
    return enable
}

/**
 * 带防重复点击的点击事件
 */
@Suppress("UNCHECKED_CAST")
fun <T : View> T.clickWithTrigger(time: Long = 600, block: (T) -> Unit) {
    clickDelays[this] = time
    setOnClickListener { if (it.clickEnable()) block(it as T) }
}

fun Context.color(@ColorRes id: Int): Int = ContextCompat.getColor(this, id)

fun View.color(@ColorRes id: Int): Int = context.color(id)
