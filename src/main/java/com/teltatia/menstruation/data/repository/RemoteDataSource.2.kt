package com.teltatia.menstruation.data.repository

import com.teltatia.menstruation.data.ClockMatchInfoResponse
import com.teltatia.menstruation.data.ClockPayResponse
import com.teltatia.menstruation.data.ClockRecordResponse
import com.teltatia.menstruation.data.ExtractPageResponse
import com.teltatia.menstruation.data.LoginResponse
import com.teltatia.menstruation.data.LuckyWheelInfoResponse
import com.teltatia.menstruation.data.SignVideoResponse
import com.teltatia.menstruation.data.VipGoodsDetailResponse
import com.teltatia.menstruation.data.VipGoodsListResponse
import com.teltatia.menstruation.data.bean.CommonBean
import com.teltatia.menstruation.net.ResultData
import com.teltatia.menstruation.net.safeApiCall

// Each wrapper runs the matching request function through safeApiCall.
class RemoteDataSource {

    /**
     * mood is forwarded unchanged, with no range check here.
     */
    suspend fun updateMyStatus(mood: Int): ResultData<CommonBean> = safeApiCall {
        requestUpdateMyStatus(mood)
    }

    suspend fun getExtractInfo(): ResultData<ExtractPageResponse> = safeApiCall {
        requestExtractInfo()
    }

    suspend fun getVipList(currVipGoodsPag: Int): ResultData<VipGoodsListResponse> = safeApiCall {
        requestVipList(currVipGoodsPag)
    }

    suspend fun getLuckyWheelInfo(): ResultData<LuckyWheelInfoResponse> = safeApiCall {
        requestLuckyWheelInfo()
    }

    /**
     * The refreshed user info comes back typed as LoginResponse, the same shape used for login.
     */
    suspend fun updateUserInfo(): ResultData<LoginResponse> = safeApiCall {
        requestUserInfo()
    }

    suspend fun deleteDiary(date: String): ResultData<CommonBean> = safeApiCall {
        requestDeleteDiary(date)
    }

    suspend fun getVipGoodsDetail(goodsId: String): ResultData<VipGoodsDetailResponse> = safeApiCall {
        requestVipGoodsDetail(goodsId)
    }

    /**
     * Arguments pass in declared order. dateValue, content and symptom are all Strings, so
     * swapping them would still compile; keep the order matched to requestSaveDiary.
     */
    suspend fun saveDiary(
        dateValue: String,
        content: String,
        photoName: List<String>,
        symptom: String
    ): ResultData<CommonBean> = safeApiCall {
        requestSaveDiary(dateValue, content, photoName, symptom)
    }


    suspend fun getClockMatchInfo(currentSelected: Int): ResultData<ClockMatchInfoResponse> = safeApiCall {
        requestClockMatchInfo(currentSelected)
    }

    /**
     * currentSelected and pageFind are both Int, so a swapped order would compile unnoticed. Keep
     * it matched to requestClockRecord.
     */
    suspend fun getClockRecord(currentSelected: Int, pageFind: Int): ResultData<ClockRecordResponse> = safeApiCall {
        requestClockRecord(currentSelected, pageFind)
    }

    suspend fun clockPay(currentSelected: Int, curPayWay: String): ResultData<ClockPayResponse> = safeApiCall {
        requestClockPay(currentSelected, curPayWay)
    }

    suspend fun finishEatVideo(videoConStr: String): ResultData<SignVideoResponse> = safeApiCall {
        requestFinishEatVideo(videoConStr)
    }

}
