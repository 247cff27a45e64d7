/*
 * Stand-in for the GDT (Tencent) ads SDK, which no registry serves: the members the app calls, no ads.
 * A splash ad reports no ad, so the app goes on to its main screen. A reward video loads, then, once
 * shown, reports shown, exposed, completed, rewarded and closed on the main looper.
 */
package com.qq.e.comm.managers

import android.content.Context

object GDTAdSdk {
    fun init(context: Context, appId: String) {
    }
}
