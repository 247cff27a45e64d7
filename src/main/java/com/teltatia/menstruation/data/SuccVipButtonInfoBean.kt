/*
 * Pairs an is_show flag with the button_title text.
 */
package com.teltatia.menstruation.data

data class SuccVipButtonInfoBean(
    val is_show: Boolean,
    val button_title: String
)
