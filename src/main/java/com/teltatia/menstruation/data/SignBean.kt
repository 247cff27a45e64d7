/*
 * Immutable value joining an id and signed flag with reward text and a count.
 */
package com.teltatia.menstruation.data

data class SignBean(
        val id: Int,
        val is_signed: Boolean,
        val reward: String,
        val times: Int
        )
