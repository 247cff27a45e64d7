/*
 * Every method passes its arguments straight to the shared RemoteDataSource and returns that
 * call's ResultData unchanged. No state is kept here, so calls can come in any order, but each
 * must run inside a coroutine.
 */
package com.teltatia.menstruation.data.repository

import com.teltatia.menstruation.data.CodeResponse
import com.teltatia.menstruation.data.DayRedInfoResponse
import com.teltatia.menstruation.data.DayRewardBean
import com.teltatia.menstruation.data.MakeAqrcodeResponse
import com.teltatia.menstruation.data.NewRewardBean
import com.teltatia.menstruation.data.SignInfoResponse
import com.teltatia.menstruation.data.SignVideoResponse
import com.teltatia.menstruation.data.bean.CommonBean
import com.teltatia.menstruation.net.MyResponse
import com.teltatia.menstruation.net.ResultData

class SignRepository(private val remoteDataSource: RemoteDataSource) {

    suspend fun getSignInfo(): ResultData<SignInfoResponse> = remoteDataSource.getSignInfo()

    /**
     * Unlike most methods here, both reward calls wrap their bean in MyResponse inside ResultData,
     * so callers unwrap two layers; type is forwarded without checks.
     */
    suspend fun finishNewReward(type: Int): ResultData<MyResponse<NewRewardBean>> =
        remoteDataSource.finishNewReward(type)

    suspend fun finishDailyReward(type: Int): ResultData<MyResponse<DayRewardBean>> =
        remoteDataSource.finishDailyReward(type)

    suspend fun acquirePhoneVerify(phoneNum: String): ResultData<CommonBean> =
        remoteDataSource.acquirePhoneVerify(phoneNum)

    suspend fun bindPhone(
        phoneNum: String,
        phoneVerify: String
    ): ResultData<CommonBean> = remoteDataSource.bindPhone(phoneNum, phoneVerify)

    suspend fun bindInvite(inviteId: String): ResultData<CommonBean> =
        remoteDataSource.bindInvite(inviteId)

    suspend fun getInviteCode(type: Int): ResultData<CodeResponse> =
        remoteDataSource.getInviteCode(type)

    suspend fun getDayRedInfo(): ResultData<DayRedInfoResponse> =
        remoteDataSource.getDayRedInfo()

    /**
     * Delegates to getMakeAqrcode, not a same-named method, passing type and invite_type in that
     * order; both are Int, so a swap still compiles.
     */
    suspend fun makeAqrcode(type: Int, invite_type: Int): ResultData<MakeAqrcodeResponse> =
        remoteDataSource.getMakeAqrcode(type, invite_type)


    /**
     * videoConStr is forwarded exactly as given, with no checks or encoding here.
     */
    suspend fun signVideo(videoConStr: String): ResultData<SignVideoResponse> =
        remoteDataSource.signVideo(videoConStr)
}
