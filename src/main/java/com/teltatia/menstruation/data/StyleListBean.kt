/*
 * Describes one style by id, title, photo URL and photo name, as a Serializable value.
 */
package com.teltatia.menstruation.data

import java.io.Serializable

data class StyleListBean(
    val style_id: String,
    val title: String,
    val photo_url: String,
    val photo_name: String
): Serializable
