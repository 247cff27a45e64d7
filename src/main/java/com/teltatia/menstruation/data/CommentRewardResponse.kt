/*
 * Describes the gold-coin reward for comments: a tier flag, total and daily coin counts, and two
 * money amounts kept as strings.
 */
package com.teltatia.menstruation.data

data class CommentRewardResponse(
        val get_gold_coin: Int, //1max_gold_coin以内可得金币，2max_gold_coin以上`
        val gold_coin: Int, //可领取总共金币
        val today_gold_coin: Int, //当日个数
        val about_money: String, //约合金额
        val get_about_money: String //已领取且预约成功全显示可得现金
)
