/*
 * Immutable record of one item: display text, picture and jump URLs, coin text, completion and
 * claim flags, and progress counts.
 */
package com.teltatia.menstruation.data

data class SignDayList(val type: Int,
            val pic_url: String,
            val title: String,
            val desc: String,
            val gold_coin: String,
            val is_complete:Boolean,
            val is_get: Boolean,
                       val complete_num: Int,
                       val total_num: Int,
            val jump_url: String)
