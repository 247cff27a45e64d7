/*
 * One feedback entry with its content, image, status code, and reply text and link.
 */
package com.teltatia.menstruation.data

data class FeedbackListResponse(
        val id: String,
        val link: String,
        val content: String,
        val img_url : String,
        val status : Int,
        val reply_content : String,
        val reply_url : String, //回复链接
)
