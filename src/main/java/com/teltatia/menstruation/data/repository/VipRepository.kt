/*
 * Forwards VIP info, goods list and purchase requests to RemoteDataSource as suspend calls, each
 * returning the source's ResultData unchanged, with no state kept between calls.
 */
package com.teltatia.menstruation.data.repository

import com.teltatia.menstruation.data.VipDetailResponse
import com.teltatia.menstruation.data.VipGoodsListResponse
import com.teltatia.menstruation.data.VipOrderResponse
import com.teltatia.menstruation.net.ResultData

class VipRepository(private val remoteDataSource: RemoteDataSource) {

    suspend fun getVipInfo(): ResultData<VipDetailResponse> =
        remoteDataSource.getVipInfo()

    suspend fun getVipList(currVipGoodsPag: Int): ResultData<VipGoodsListResponse> =
        remoteDataSource.getVipList(currVipGoodsPag)

    suspend fun buyVip(payWay: Int): ResultData<VipOrderResponse> =
        remoteDataSource.buyVip(payWay)
}
