/*
 * Loads a seckill goods detail for an id and status, and offers buyVip. buyVip calls the same data
 * source method as MainRepository and EarningsRecordRepository.
 */
package com.teltatia.menstruation.data.repository

import com.teltatia.menstruation.data.SeckillDetailResponse
import com.teltatia.menstruation.data.VipOrderResponse
import com.teltatia.menstruation.net.ResultData

class SeckillGoodsDetailRepository(private val remoteDataSource: RemoteDataSource) {

    suspend fun getSeckillGoodsDetail(
        goodsId: String,
        status: Int
    ): ResultData<SeckillDetailResponse> {
        return remoteDataSource.getSeckillGoodsDetail(goodsId, status)
    }

    suspend fun buyVip(payType: Int): ResultData<VipOrderResponse> {
        return remoteDataSource.buyVip(payType)
    }

}
