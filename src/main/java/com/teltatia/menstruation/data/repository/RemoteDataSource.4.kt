package com.teltatia.menstruation.data.repository

import com.teltatia.menstruation.data.CodeResponse
import com.teltatia.menstruation.data.EarningsRecordResponse
import com.teltatia.menstruation.data.FeedbackImgResponse
import com.teltatia.menstruation.data.FeedbackInfoResponse
import com.teltatia.menstruation.data.MensSignResponse
import com.teltatia.menstruation.data.NewGoodsDetailResponse
import com.teltatia.menstruation.data.SeckillInfoResponse
import com.teltatia.menstruation.data.SignInfoResponse
import com.teltatia.menstruation.data.UpdateMensesResponse
import com.teltatia.menstruation.data.bean.CommonBean
import com.teltatia.menstruation.net.MyResponse
import com.teltatia.menstruation.net.ResultData
import com.teltatia.menstruation.net.safeApiCall
import okhttp3.MultipartBody

/**
 * Suspend wrappers that fetch temperature, menstruation, invite, goods,
 * feedback, sign-in, earnings and seckill data through safeApiCall.
 */
class RemoteDataSource {
    /**
     * Unlike the other calls, this result is wrapped in MyResponse inside ResultData, so callers
     * unwrap one more layer. The five strings reach requestUpdateMenses unchanged and in this
     * order.
     */
    suspend fun updateMenses(mensDays: String,
                             weekDays: String,
                             year: String,
                             month: String,
                             day: String
    ): ResultData<MyResponse<UpdateMensesResponse>> = safeApiCall { requestUpdateMenses(mensDays, weekDays, year, month, day) }
    suspend fun updateTemperature(temperature: String): ResultData<CommonBean> = safeApiCall { requestUpdateTemperature(temperature) }
    suspend fun mensSign(): ResultData<MensSignResponse> = safeApiCall { requestMensSign() }
    suspend fun commitFeedbackImg(body: MultipartBody.Part): ResultData<FeedbackImgResponse> = safeApiCall { requestCommitFeedbackImg(body) }
    /**
     * The page value is forwarded unchanged with no range check here, so the caller decides which
     * number is the first page.
     */
    suspend fun getEarningsRecordList(page: Int): ResultData<EarningsRecordResponse> = safeApiCall { requestEarningsRecordList(page) }
    suspend fun getSignInfo(): ResultData<SignInfoResponse> = safeApiCall { requestSignInfo() }
    /**
     * The pageFind value is forwarded unchanged, as page is in getEarningsRecordList.
     */
    suspend fun getFeedbackList(pageFind: Int): ResultData<FeedbackInfoResponse> = safeApiCall { requestFeedbackList(pageFind) }
    suspend fun getSeckillInfo(curCategoryId: Int): ResultData<SeckillInfoResponse> = safeApiCall { requestSeckillInfo(curCategoryId) }
    suspend fun getInviteCode(type: Int): ResultData<CodeResponse> = safeApiCall { requestInviteCode(type) }
    suspend fun bindInvite(inviteId: String): ResultData<CommonBean> = safeApiCall { requestBindInvite(inviteId) }
    /**
     * This sends the same requestInviteCode call as getInviteCode with the same type, so both
     * return the same kind of CodeResponse.
     */
    suspend fun makeAqrcode(type: Int): ResultData<CodeResponse> = safeApiCall { requestInviteCode(type) }
    suspend fun getNewGoodsDetail(goodsId: String): ResultData<NewGoodsDetailResponse> = safeApiCall { requestNewGoodsDetail(goodsId) }

}
