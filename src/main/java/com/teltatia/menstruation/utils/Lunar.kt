/*
 * Converts a Gregorian instant into Chinese-calendar month and day names through ICU's
 * ChineseCalendar. Only the time in milliseconds is copied; ICU applies its own calendar rules.
 */
package com.teltatia.menstruation.utils

import android.icu.util.ChineseCalendar
import java.util.Calendar

/**
 * 农历日期：由公历日期算出农历的月（正、二…腊，闰月带“闰”）和日（初一…三十）
 */
class Lunar(cal: Calendar) {

    private val chinese = ChineseCalendar().apply { timeInMillis = cal.timeInMillis }

    fun getMonth(): String {
        // ICU months are zero-based, so index 0 is the first month and index 11 the twelfth.
        val month = MONTHS[chinese.get(ChineseCalendar.MONTH)]
        // A leap month reuses the same month name with a prefix.
        return if (chinese.get(ChineseCalendar.IS_LEAP_MONTH) == 1) "闰$month" else month
    }

    fun getDay(): String {
        val day = chinese.get(ChineseCalendar.DAY_OF_MONTH)
        // Round tens get their own words. Other days join a tens prefix and a digit: 5 gives 初五,
        // 21 gives 廿一.
        return when (day) {
            10 -> "初十"
            20 -> "二十"
            30 -> "三十"
            else -> TENS[day / 10] + DIGITS[day % 10]
        }
    }

    companion object {
        private val MONTHS = arrayOf("正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊")
        private val TENS = arrayOf("初", "十", "廿", "卅")
        private val DIGITS = arrayOf("", "一", "二", "三", "四", "五", "六", "七", "八", "九")
    }
}
