/*
 * Immutable red money result, Serializable so Java object serialization can write it.
 */
package com.teltatia.menstruation.data

import java.io.Serializable

data class RedInfoBean(
    val status: Int,  //0抽中  1 裂变模式
    val red_money: Double,
    val red_range: String
):Serializable
