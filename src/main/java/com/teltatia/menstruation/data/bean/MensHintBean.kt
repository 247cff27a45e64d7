/*
 * Immutable hint holding its text, a color value and an ovulation flag.
 */
package com.teltatia.menstruation.data.bean

data class MensHintBean(val hintFont: String, val color: Int, val isOvulation: Boolean)
