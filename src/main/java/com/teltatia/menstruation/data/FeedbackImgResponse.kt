/*
 * Data holder whose only field is a photo name string.
 */
package com.teltatia.menstruation.data

data class FeedbackImgResponse(
        val photo_name: String

)
