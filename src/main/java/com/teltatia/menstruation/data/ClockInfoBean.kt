/*
 * Immutable data for one check-in round. It holds the title, the button label, a countdown, period
 * and red-packet text, the prize-pool total kept as a string, and two signup counts.
 */
package com.teltatia.menstruation.data

data class ClockInfoBean(val title: String, //标题
                         val btn_name: String, //按钮名称
                         val count_down_times: Int, //倒计时信
                         val clock_date: String, //打卡期数
                         val red_date: String, //红包期文案
                         val total_money: String, //奖池总金额
                         val sign_num: Int, //签约人数
                         val request_clock_date: Int //签约打卡人数
)
