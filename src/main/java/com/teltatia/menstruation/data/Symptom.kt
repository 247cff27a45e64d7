/*
 * Holds one symptom record: temperature and mood as single strings, and each body area as a string
 * list.
 */
package com.teltatia.menstruation.data

import java.io.Serializable

/**
 * Java serialization can write it only if each List value is itself a serializable implementation.
 */
data class Symptom(
    val temperature: String,
    val mood: String,
    val symptom_head: List<String>,
    val symptom_abdomen: List<String>,
    val symptom_all: List<String>,
    val symptom_waist: List<String>,
    val eat_status: List<String>,
    val symptom_other: List<String>,
    val customize: List<String>
) : Serializable
