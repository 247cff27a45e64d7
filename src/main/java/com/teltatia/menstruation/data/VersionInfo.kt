/*
 * Carries the is_tip flag, an integer tip_type and desc_list, which is a single String rather than
 * a list.
 */
package com.teltatia.menstruation.data

data class VersionInfo(
    val is_tip: Boolean,
    val tip_type: Int,
    val desc_list: String
)
