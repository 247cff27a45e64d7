/*
 * Combines share details, plain string entries, RedInfoBean items and a flag for the daily red
 * entry point.
 */
package com.teltatia.menstruation.data

data class DayRedInfoResponse(
    val share_info: DayRedShareInfoBean,
    val red_list: List<String>,
    val red_info: List<com.teltatia.menstruation.data.RedInfoBean>,
    val is_day_red_inlet: Boolean
)
