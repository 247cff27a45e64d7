/*
 * Pairs a photo's URL with its name as an immutable value.
 */
package com.teltatia.menstruation.data

data class PhotoBean(
    val photo_url: String,
    val photo_name: String
)
