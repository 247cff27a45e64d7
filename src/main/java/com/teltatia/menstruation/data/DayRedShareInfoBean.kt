/*
 * Holds the title, description, image URL and jump URL of one share card.
 */
package com.teltatia.menstruation.data

data class DayRedShareInfoBean(
    val title: String,
    val desc: String,
    val img_url: String,
    val jump_url: String
)
