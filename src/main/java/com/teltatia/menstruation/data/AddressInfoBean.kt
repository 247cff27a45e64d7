/*
 * Immutable address record that implements Serializable, so Java object serialization can write it
 * whole.
 */
package com.teltatia.menstruation.data

import java.io.Serializable

data class AddressInfoBean(
    val province: String,
    val city: String,
    val area: String,
    val consignee: String,
    val phone_number: String,
    val full_address: String
) : Serializable {
}
