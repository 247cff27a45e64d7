package com.teltatia.menstruation.data

/**
 * Only is_red is typed; the number and both times stay unparsed Strings.
 */
data class IncomeListBean(
    /*内容*/
    val intro: String,
    /*数字是否显示红色*/
    val is_red: Boolean,
    /*数字*/
    val val_type: String,
    /*数字时间*/
    val val_con: String,
    /*时间*/
    val create_time: String
)
