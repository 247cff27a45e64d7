/*
 * Describes one package option: its type id, title and default-selection flag.
 */
package com.teltatia.menstruation.data

data class PayTipInfo(
    val type: Int, //套餐id
    val title: String,//套餐描述
    val is_default:Boolean
)
