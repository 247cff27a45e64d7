/*
 * Describes one list entry: intro text, money amount and creation date, all strings.
 */
package com.teltatia.menstruation.data

data class ExtractListBean(
    val intro: String,
    val money: String,
    val create_date: String
)
