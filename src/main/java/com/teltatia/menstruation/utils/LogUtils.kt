package com.teltatia.menstruation.utils

import android.text.TextUtils
import android.util.Log
import com.teltatia.menstruation.isOpenNetLog

/**
 * Logs only when isOpenNetLog is true and the message is non-empty, so null and empty messages
 * are dropped and the !! cannot throw.
 */
object LogUtils {

    fun i(tag: String?, message: String?) {
        if (isOpenNetLog && !TextUtils.isEmpty(message)) {
            Log.i(tag, message!!)
        }
    }

    fun e(tag: String?, message: String?) {
        if (isOpenNetLog && !TextUtils.isEmpty(message)) {
            Log.e(tag, message!!)
        }
    }

    fun v(tag: String?, message: String?) {
        if (isOpenNetLog && !TextUtils.isEmpty(message)) {
            Log.v(tag, message!!)
        }
    }
}
