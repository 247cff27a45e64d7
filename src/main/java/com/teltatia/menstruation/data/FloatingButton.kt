/*
 * Title paired with a value; Gson reads the JSON key "val" into valData.
 */
package com.teltatia.menstruation.data

import com.google.gson.annotations.SerializedName

/**
 * The field is renamed because val is a reserved Kotlin keyword.
 */
data class FloatingButton (
        val title : String,
        @SerializedName("val")
        val valData : String
)
