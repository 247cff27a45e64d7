/*
 * Bundles a day list, Characters, a Symptom, floating strings and buttons, three integer values
 * and a boolean flag.
 */
package com.teltatia.menstruation.data

data class Menses(
    val daylist: DayListBean,
    val characters: Characters,
    val is_show: Boolean,
    val nowMonth: Int,
    val day_number: Int,
    val cycle: Int,
    val floating: List<String>,
    val floating_button: List<FloatingButton>,
    val symptom: Symptom,
)
