/*
 * Immutable pairing of a date string with a flag that marks it red.
 */
package com.teltatia.menstruation.data.bean

data class WeekBean(val date: String, val isRed: Boolean)
