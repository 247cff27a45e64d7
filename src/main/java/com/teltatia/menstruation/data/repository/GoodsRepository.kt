/*
 * Loads the seckill info and a page of subsidy goods for the current category id, forwarding both
 * calls to the remote data source without change.
 */
package com.teltatia.menstruation.data.repository

import com.teltatia.menstruation.data.SeckillInfoResponse
import com.teltatia.menstruation.data.SubsidyMoreResponse
import com.teltatia.menstruation.net.ResultData

class GoodsRepository(private val remoteDataSource: RemoteDataSource) {

    suspend fun getSeckillInfo(curCategoryId : Int): ResultData<SeckillInfoResponse> {
        return remoteDataSource.getSeckillInfo(curCategoryId)
    }

    suspend fun getSubsidyGoods(pageFind: Int, curCategoryId : Int): ResultData<SubsidyMoreResponse> {
        return remoteDataSource.getSubsidyGoods(pageFind, curCategoryId)
    }
}
