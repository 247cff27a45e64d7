/*
 * Keeps one Toast for the whole app, built on the first call from the application context. Later
 * calls only change its text and show it again. Because of this, the duration passed on later
 * calls has no effect. Null or empty text is replaced with a network-check message. Network error
 * messages are shown only when isOpenNetLog is on.
 */
package com.teltatia.menstruation.utils

import android.text.TextUtils
import android.widget.Toast
import com.teltatia.menstruation.MyApp
import com.teltatia.menstruation.isOpenNetLog

/**
 * 单例模式，确保全局Toast
 */
object ToastUtils {
    private var toast: Toast? = null


    fun showNetErrorMsg(text: CharSequence?) {
        if (isOpenNetLog) {
            show(text, Toast.LENGTH_LONG)
        }
    }

    fun show(text: CharSequence?) {
        show(text, Toast.LENGTH_SHORT)
    }

    /**
     * @param duration 显示时长: 可以为 Toast.LENGTH_LONG、Toast.LENGTH_SHORT
     */
    fun show(text: CharSequence?, duration: Int) {
        val textString = text?.toString() ?: ""
        val txt: CharSequence = if (TextUtils.isEmpty(textString)) "请检查您的网络！" else text ?: textString
        if (toast == null) {
            toast = Toast.makeText(MyApp.CONTEXT, txt, duration)
        } else {
            toast?.setText(txt)
        }
        toast?.show()
    }
}
