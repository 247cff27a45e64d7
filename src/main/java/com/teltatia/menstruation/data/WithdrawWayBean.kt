/*
 * Payment-way option where pay_img is an Int and is_checked is the only mutable field.
 */
package com.teltatia.menstruation.data

data class WithdrawWayBean(
    val id: Int,
    val pay_name: String,
    val pay_img: Int,
    var is_checked: Boolean
)
