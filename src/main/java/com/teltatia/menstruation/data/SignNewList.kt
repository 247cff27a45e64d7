/*
 * Holds one new-list entry: type code, picture, title, description, coin count, and separate
 * completion and get flags.
 */
package com.teltatia.menstruation.data

data class SignNewList(
        val type: Int,
        val pic_url: String,
        val title: String,
        val desc: String,
        val gold_coin: Int,
        val is_complete: Boolean,
        val is_get: Boolean
)
