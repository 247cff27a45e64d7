/*
 * Immutable text entry whose gold value is kept as a String, not a number.
 */
package com.teltatia.menstruation.data

data class Characters( val title: String,
                       val content: String,
                       val title_icon: String,
                       val gold: String) {
}
