/*
 * Immutable bubble record; its ten constructor fields drive equality, and copy() makes changed
 * versions.
 */
package com.teltatia.menstruation.data

data class Bubble(
    val gold_coin: Int,
    val icon_url: String,
    val is_get: Boolean,
    val jump_id: Int,
    val jump_type: Int,
    val jump_url: String,
    val name: String,
    val type: Int,
    val version: String,
    val next_get_times: Int
) {
}
