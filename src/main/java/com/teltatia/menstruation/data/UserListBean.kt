/*
 * Groups one entry's face_url, name, integer type, type_value and about_money into an immutable
 * value.
 */
package com.teltatia.menstruation.data

data class UserListBean(
    val face_url: String,
    val name: String,
    val type: Int,
    val type_value: String,
    val about_money: String
)
