package com.teltatia.menstruation.data.bean

/**
 * choosed is a var inside equals/hashCode, so toggling it changes equality.
 */
data class SymptomBean(val img: Int, var choosed: Boolean, val title: String)
