/*
 * Pairs two integer codes, a status and a type, as one immutable value.
 */
package com.teltatia.menstruation.data

data class EatStatu(
    val status: Int,
    val type: Int
)
