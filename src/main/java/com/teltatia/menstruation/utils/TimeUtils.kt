/*
 * Converts between epoch milliseconds and a fixed "yyyy年MM月dd日 HH:mm:ss" string, splits a count of
 * seconds into zero-padded hour, minute and second fields, and checks a saved login date against
 * today. formatTimeToShow joins the three field methods. Each field method works on the same raw
 * second count. Every conversion builds a new SimpleDateFormat in the device's default locale and
 * time zone.
 */
package com.teltatia.menstruation.utils

import android.content.Context
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

object TimeUtils {

    // 获取当前时间字符串
    fun getCurrentStrTime(): String {
        val NowTime = System.currentTimeMillis()
        val df = SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss")
        return df.format(Date(NowTime))
    }

    /**
     * The time goes through the seconds-only string and back, so the result is a whole second: its
     * millisecond digits are always 000.
     */
    fun getCurrentTimeStamp(): String? {
        return getTimeStamp(getCurrentStrTime())
    }

    // 字符串时间转换为时间戳
    fun getTimeStamp(timeString: String): String? {
        // Stays null when the text does not match the pattern, so callers must handle a null
        // result.
        var dateString: String? = null
        val sdf = SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss")
        try {
            val date = sdf.parse(timeString)
            dateString = date.time.toString()
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return dateString
    }

    // 时间戳转换为时间字符串
    fun getStrTime(timeStamp: String?): String {
        val sdf = SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss")
        // Throws on a null argument, and throws NumberFormatException on text that is not a
        // number.
        return sdf.format(Date(timeStamp!!.toLong()))
    }

    /**
     * 格式化秒数值 返回String型 HH
     *
     * @param second
     * @return String
     */
    fun getHours(second: Long): String {
        var hours: Long? = null
        if (second >= 3600) {
            // For example, 7325 gives 2, which becomes "02"; counts of 100 hours or more keep all
            // their digits.
            hours = second / (60 * 60)
            return if (hours < 10) {
                "0$hours"
            } else hours.toString()
        }
        return "00"
    }

    /**
     * 格式化秒值 返回 String型 mm
     *
     * @param second
     * @return String
     */
    fun getMins(second: Long): String {
        // The seconds left over after whole hours. For example, 7325 leaves 125, and 125 / 60
        // gives "02".
        var minsecond: Long? = second % 3600
        var min: Long = 0
        if (second >= 3600) {
            if (minsecond != null && minsecond!! >= 60) {
                min = minsecond!! / 60
            }
        } else {
            min = second / 60
        }
        return if (min == 0L) "00" else if (min < 10) "0$min" else min.toString()
    }


    fun getSeconds(second: Long): String {
        var second = second
        // For example, 7325 leaves 125 here, and 125 % 60 gives 5, shown as "05". A remainder
        // under 60, such as 3605 → 5, is used as it is.
        var s: Long? = second % 3600

        if (second >= 3600) {
            if (s != null && s!! >= 60) {
                s = s!! % 60

                if (s == 0L) {
                    s = 0L
                }
            }
        } else {
            s = second % 60
            if (s == 0L) {
                s = 0L
            }
        }
        return if (s == 0L) "00" else if (s!! < 10) "0$s" else s!!.toString()
    }

    /*** 格式化时间 */

    fun formatTimeToShow(time: Long): String {
        return getHours(time) + ":" + getMins(time) + ":" + getSeconds(time)
    }


    fun isTodayFirstLogin(mContext: Context): Boolean {
        // Mode 0 is the private mode. This method only reads the date, so the caller is
        // responsible for saving it.
        val sp = mContext.getSharedPreferences("LastLoginTime", 0)
        val strTime = sp.getString("LoginTime", "2019-05-28")
        var currentTime = SimpleDateFormat("yyyy-MM-dd").format(Date())
        // Returns true whenever the saved "yyyy-MM-dd" text differs from today's date.
        return strTime != currentTime
    }
}
