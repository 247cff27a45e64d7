/*
 * Response carrying a single string value, the image URL img_url.
 */
package com.teltatia.menstruation.data

data class MakeAqrcodeResponse(val img_url:String)
