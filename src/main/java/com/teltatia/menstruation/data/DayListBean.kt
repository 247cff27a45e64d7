/*
 * Splits Daylist entries into a "this" list and a next list.
 */
package com.teltatia.menstruation.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The key "this" maps to thisData because this is a Kotlin keyword; Serializable allows Java
 * serialization.
 */
data class DayListBean(
    @SerializedName("this")
    val thisData: List<Daylist>,
    val next: List<Daylist>,
): Serializable
