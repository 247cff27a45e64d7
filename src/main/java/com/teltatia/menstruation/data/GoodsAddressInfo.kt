/*
 * Recipient and address fields; Serializable lets the whole object go through Java serialization.
 */
package com.teltatia.menstruation.data

import java.io.Serializable

data class GoodsAddressInfo(
    val province: String,
    val city: String,
    val area: String,
    val consignee: String,
    val phone_number: String,
    val full_address: String
):Serializable
