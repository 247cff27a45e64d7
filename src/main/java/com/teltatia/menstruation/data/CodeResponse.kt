/*
 * Holds only the image URL of a verification code.
 */
package com.teltatia.menstruation.data

data class CodeResponse(val img_url: String //验证码链接
)
