/*
 * Immutable entry with a type code, picture URL, title, description and is_get flag.
 */
package com.teltatia.menstruation.data

data class VipListBean(
    val type: Int,
    val pic_url: String,
    val title: String,
    val desc: String,
    val is_get: Boolean
)
