/*
 * Holds one clock-in log entry, with every field, including the bonus amount, stored as a String.
 */
package com.teltatia.menstruation.data

data class LogListBean(
    //	打卡
    val clock_date: String,
    //	奖金
    val sign_money: String,
    //	打卡日期（标题）
    val sign_time: String,
    //	时间
    val clock_time: String,
    val result_info: String
)
