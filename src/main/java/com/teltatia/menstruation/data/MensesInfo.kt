package com.teltatia.menstruation.data

/**
 * Description:月经详情
 */
data class MensesInfo(val title: String, val content: String)
