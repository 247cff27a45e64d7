/*
 * Holds an upload result as one immutable value: an integer sid, a file name and a file URL.
 */
package com.teltatia.menstruation.data

data class UploadDiaryResponse(
    val sid: Int,
    val filename: String,
    val fileurl: String
)
