/*
 * Holds one day's fields as an immutable value; Serializable permits standard Java object
 * serialization.
 */
package com.teltatia.menstruation.data

import java.io.Serializable

data class Daylist(
    val date: String,
    val gold: Int,
    val is_greater_now: Boolean,
    val is_today: Boolean,
    val is_sign: Boolean,
    val num: Int,
    val type: Int,
    val yu: Int
): Serializable
