/*
 * Serves the home screen: loading its info, updating cycle settings, signing, clocking in, the
 * share reward, daily red info, makeAqrcode, mood and temperature updates, and finishing a video.
 * Every method is a one-line forward to the remote data source. The only logic of its own is the
 * forced non-null conversion in updateMenses.
 */
package com.teltatia.menstruation.data.repository

import com.teltatia.menstruation.data.DayRedInfoResponse
import com.teltatia.menstruation.data.EatClockResponse
import com.teltatia.menstruation.data.HomeInfoResponse
import com.teltatia.menstruation.data.MakeAqrcodeResponse
import com.teltatia.menstruation.data.MensSignResponse
import com.teltatia.menstruation.data.ShareSuccessRewardResponse
import com.teltatia.menstruation.data.SignVideoResponse
import com.teltatia.menstruation.data.UpdateMensesResponse
import com.teltatia.menstruation.data.bean.CommonBean
import com.teltatia.menstruation.net.MyResponse
import com.teltatia.menstruation.net.ResultData

class HomeRepository(private val remoteDataSource: RemoteDataSource) {

    suspend fun getHomeInfo(): ResultData<HomeInfoResponse> {
        return remoteDataSource.getHomeInfo()
    }

    /**
     * All five values arrive nullable but are forced with !!, so a null in any of them throws
     * NullPointerException before the remote call is made. Callers must therefore supply all five.
     */
    suspend fun updateMenses(
        mensDays: String?,
        weekDays: String?,
        year: String?,
        month: String?,
        day: String?
    ): ResultData<MyResponse<UpdateMensesResponse>> {
        return remoteDataSource.updateMenses(mensDays!!, weekDays!!, year!!, month!!, day!!)
    }

    suspend fun mensSign(): ResultData<MensSignResponse> {
        return remoteDataSource.mensSign()
    }

    suspend fun eatClock(): ResultData<EatClockResponse> {
        return remoteDataSource.eatClock()
    }

    suspend fun getShareSuccessReward(): ResultData<ShareSuccessRewardResponse> {
        return remoteDataSource.getShareSuccessReward()
    }

    suspend fun getDayRedInfo(): ResultData<DayRedInfoResponse> {
        return remoteDataSource.getDayRedInfo()
    }

    /**
     * Forwards to getMakeAqrcode with both type and invite_type. MainRepository's makeAqrcode uses
     * a different one-argument call with a different response type.
     */
    suspend fun makeAqrcode(type: Int, invite_type: Int): ResultData<MakeAqrcodeResponse> {
        return remoteDataSource.getMakeAqrcode(type, invite_type)
    }

    suspend fun updateMyStatus(mood: Int): ResultData<CommonBean> {
        return remoteDataSource.updateMyStatus(mood)
    }

    suspend fun updateTemperature(temperature: String): ResultData<CommonBean> {
        return remoteDataSource.updateTemperature(temperature)
    }

    suspend fun finishEatVideo(videoConStr: String): ResultData<SignVideoResponse> {
        return remoteDataSource.finishEatVideo(videoConStr)
    }

    suspend fun getSignMensesInfo(): ResultData<MensSignResponse> {
        return remoteDataSource.getSignMensesInfo()
    }
}
