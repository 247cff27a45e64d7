/*
 * Loads the lucky wheel state and performs a draw by forwarding to the remote data source.
 * drawReward's result keeps the MyResponse wrapper, unlike the result of getLuckyWheelInfo.
 */
package com.teltatia.menstruation.data.repository

import com.teltatia.menstruation.data.DrawRewardResponse
import com.teltatia.menstruation.data.LuckyWheelInfoResponse
import com.teltatia.menstruation.net.MyResponse
import com.teltatia.menstruation.net.ResultData

class LuckyWheelRepository(private val remoteDataSource: RemoteDataSource) {

    suspend fun getLuckyWheelInfo(): ResultData<LuckyWheelInfoResponse> {
        return remoteDataSource.getLuckyWheelInfo()
    }

    suspend fun drawReward(): ResultData<MyResponse<DrawRewardResponse>> {
        return remoteDataSource.drawReward()
    }
}
