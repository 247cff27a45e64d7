/*
 * Immutable record of a logged day's text, icon, timestamps and PhotoBean list.
 */
package com.teltatia.menstruation.data

data class DiaryListBean (
    val log_day: String,
    val symptom_icon: String,
    val content: String,
    val create_time: String,
    val last_updatetime: String,
    val photo_list: List<PhotoBean>,
)
