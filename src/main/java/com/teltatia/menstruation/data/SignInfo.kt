/*
 * Immutable aggregate of title text, integer coin totals and a day count, joined with
 * SignGoldCoinList entries and a nested SuccVipButtonInfoBean.
 */
package com.teltatia.menstruation.data

data class SignInfo(val title: String,
                    val day_num:Int,
                    val sign_gold_coin:Int,
                    val today_gold_coin: Int,
                    val video_con_str: String,
                    val gold_coin: Int,
                    val about_money: String,
                    val gold_coin_list: List<SignGoldCoinList>,
                    val succ_vip_button_info: SuccVipButtonInfoBean
                    )
