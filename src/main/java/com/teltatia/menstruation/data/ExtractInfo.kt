/*
 * Wraps a single integer pay_type code, with no other fields carried.
 */
package com.teltatia.menstruation.data

data class ExtractInfo(
    val pay_type: Int
)
