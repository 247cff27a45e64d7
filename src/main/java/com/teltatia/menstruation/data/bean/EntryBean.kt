/*
 * Data class whose mutable isNew and isShowRed flags are part of equals and hashCode, so changing
 * either flag changes equality.
 */
package com.teltatia.menstruation.data.bean

data class EntryBean(val id: Int, val img: Int, val name: String,var isNew: Boolean,var isShowRed: Boolean)
