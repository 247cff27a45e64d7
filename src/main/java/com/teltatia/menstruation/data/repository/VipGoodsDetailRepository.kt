/*
 * Fetches one goods detail by goodsId through RemoteDataSource in a suspend call, returning its
 * ResultData unchanged.
 */
package com.teltatia.menstruation.data.repository

import com.teltatia.menstruation.data.VipGoodsDetailResponse
import com.teltatia.menstruation.net.ResultData

class VipGoodsDetailRepository(private val remoteDataSource: RemoteDataSource) {

    suspend fun getVipGoodsDetail(goodsId: String): ResultData<VipGoodsDetailResponse> =
        remoteDataSource.getVipGoodsDetail(goodsId)
}
