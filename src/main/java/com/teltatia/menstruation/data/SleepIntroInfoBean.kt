/*
 * Pairs a show flag with left and right intro texts, all read-only.
 */
package com.teltatia.menstruation.data

data class SleepIntroInfoBean(
    val is_show: Boolean,
    val left_intro: String,
    val right_intro: String
)
