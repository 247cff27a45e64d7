/*
 * Pairs the extracted total and coin balance with the list of extract options.
 */
package com.teltatia.menstruation.data

data class ExtractMoneyResponse(
    val extract_money: String,//已提现金额
    val gold_coin: String,//金币
    val about_money: String,//约合元
    val extract_configs: List<ExtractConfigsBean>
)
