/*
 * Describes one size option by id and title, with its price and pay price held as strings;
 * Serializable.
 */
package com.teltatia.menstruation.data

import java.io.Serializable

data class SizeListBean(
    val size_id: String,
    val title: String,
    val price: String,
    val pay_price: String
): Serializable
