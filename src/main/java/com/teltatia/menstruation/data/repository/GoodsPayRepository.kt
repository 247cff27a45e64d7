/*
 * Submits an exchange order by handing all thirteen fields to the remote data source in one call:
 * delivery address, message, chosen style and size, and pay way.
 */
package com.teltatia.menstruation.data.repository

import com.teltatia.menstruation.data.GoodsPayResponse
import com.teltatia.menstruation.net.ResultData

class GoodsPayRepository(private val remoteDataSource: RemoteDataSource) {

    suspend fun toExchange(
        consignee: String,
        phone_number: String,
        province: String,
        city: String,
        area: String,
        full_address: String,
        leave_msg: String,
        styles: String,
        sizes: String,
        goods_id : String,
        style_id : String,
        size_id : String, payWay: Int
    ): ResultData<GoodsPayResponse> {
        // Arguments pass in declared order; because all but payWay are Strings, swapping two of
        // them still compiles.
        return remoteDataSource.toExchange(
            consignee,
            phone_number,
            province,
            city,
            area,
            full_address,
            leave_msg,
            styles,
            sizes,
            goods_id,
            style_id,
            size_id,
            payWay
        )
    }

}
