/*
 * Groups goods under a time title with a status code and label; Java serialization also needs
 * every SeckillGoodsList item to be serializable.
 */
package com.teltatia.menstruation.data

import java.io.Serializable

data class SkckillList (
    val time_title: String,
    val status_title: String,
    val status: Int,
    val goods_list: List<SeckillGoodsList>
): Serializable
