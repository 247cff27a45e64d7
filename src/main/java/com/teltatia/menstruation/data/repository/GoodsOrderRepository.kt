/*
 * Loads a page of goods orders for the selected tab and requests payment for an existing order,
 * both by forwarding to the remote data source.
 */
package com.teltatia.menstruation.data.repository

import com.teltatia.menstruation.data.GoodsOrderResponse
import com.teltatia.menstruation.data.GoodsPayResponse
import com.teltatia.menstruation.net.ResultData

class GoodsOrderRepository(private val remoteDataSource: RemoteDataSource) {

    suspend fun getGoodsOrder(currentPage: Int, currentTabPosition: Int): ResultData<GoodsOrderResponse> {
        return remoteDataSource.getGoodsOrder(currentPage, currentTabPosition)
    }

    /**
     * Forwards to secondOrderPay, not to a data source method named toPay.
     */
    suspend fun toPay(orderId: String, pay_type: String): ResultData<GoodsPayResponse> {
        return remoteDataSource.secondOrderPay(orderId, pay_type)
    }

}
