/*
 * Drives the morning clock feature: loading match info for the selected option, withdrawing its
 * reward, clocking in and binding AliPay. Each call goes straight to the remote data source, with
 * no state or checks here.
 */
package com.teltatia.menstruation.data.repository

import com.teltatia.menstruation.data.ClockMatchInfoResponse
import com.teltatia.menstruation.data.ClockWithdrawResponse
import com.teltatia.menstruation.data.LoginResponse
import com.teltatia.menstruation.data.bean.CommonBean
import com.teltatia.menstruation.net.ResultData

class MorningRepository(private val remoteDataSource: RemoteDataSource) {

    suspend fun getClockMatchInfo(currentSelected: Int) : ResultData<ClockMatchInfoResponse> {
        return remoteDataSource.getClockMatchInfo(currentSelected)
    }

    suspend fun withdrawClockReward(
        currentSelected: Int,
        payType: String
    ): ResultData<ClockWithdrawResponse> {
        return remoteDataSource.withdrawClockReward(currentSelected, payType)
    }

    /**
     * requestClockDate is nullable and is passed on unchanged, null included.
     */
    suspend fun clockIn(currentSelected: Int, requestClockDate: Int?): ResultData<CommonBean> {
        return remoteDataSource.clockIn(currentSelected, requestClockDate)
    }

    suspend fun bindAliPay(authCode : String): ResultData<LoginResponse> {
        return remoteDataSource.bindAliPay(authCode)
    }

}
