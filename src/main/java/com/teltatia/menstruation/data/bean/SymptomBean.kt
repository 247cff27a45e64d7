package com.teltatia.menstruation.data.bean

/**
 * isChoosed is a var inside equals/hashCode, so toggling it changes equality.
 */
data class SymptomBean(val img: Int, var isChoosed: Boolean, val title: String)
