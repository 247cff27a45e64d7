/*
 * Serializable button title with its limit description, nested inside BuyVipInfoBean.
 */
package com.teltatia.menstruation.data

import java.io.Serializable

data class ButtonInfoBean(
    val title: String,
    val limit_desc: String
) : Serializable {
}
