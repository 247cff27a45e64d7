/*
 * Holds seven string payment parameters; only packageX can be reassigned after construction.
 */
package com.teltatia.menstruation.data

data class PayInfoBean(
    val appid: String,
    val noncestr: String,
    var packageX: String,
    val partnerid: String,
    val prepayid: String,
    val timestamp: String,
    val paysign: String
)
