/*
 * Immutable holder of a draw count, an integer luck_type and a string luck_value.
 */
package com.teltatia.menstruation.data

data class DrawRewardDiskInfoBean(val draw_count: Int, val luck_type: Int, val luck_value: String)
