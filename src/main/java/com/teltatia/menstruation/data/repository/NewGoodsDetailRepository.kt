/*
 * Loads details for one goods id by forwarding it to the remote data source and returning its
 * result unchanged.
 */
package com.teltatia.menstruation.data.repository

import com.teltatia.menstruation.data.NewGoodsDetailResponse
import com.teltatia.menstruation.net.ResultData

class NewGoodsDetailRepository(private val remoteDataSource: RemoteDataSource) {

    suspend fun getNewGoodsDetail(goodsId: String): ResultData<NewGoodsDetailResponse> {
        return remoteDataSource.getNewGoodsDetail(goodsId)
    }
}
