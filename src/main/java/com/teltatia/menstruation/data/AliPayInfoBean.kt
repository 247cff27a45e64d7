/*
 * Immutable pair of an order id and its order string.
 */
package com.teltatia.menstruation.data

data class AliPayInfoBean(
    val order_id: String,
    val orderString: String,
) {
}
