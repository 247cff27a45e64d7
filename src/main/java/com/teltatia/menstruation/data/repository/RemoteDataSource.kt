package com.teltatia.menstruation.data.repository

import com.teltatia.menstruation.data.ClockWithdrawResponse
import com.teltatia.menstruation.data.EatClockResponse
import com.teltatia.menstruation.data.GoodsOrderResponse
import com.teltatia.menstruation.data.LoginResponse
import com.teltatia.menstruation.data.SeckillDetailResponse
import com.teltatia.menstruation.data.SignVideoResponse
import com.teltatia.menstruation.data.UploadDiaryResponse
import com.teltatia.menstruation.data.VipDetailResponse
import com.teltatia.menstruation.data.VipOrderResponse
import com.teltatia.menstruation.data.bean.CommonBean
import com.teltatia.menstruation.net.MyResponse
import com.teltatia.menstruation.net.ResultData
import com.teltatia.menstruation.net.safeApiCall
import com.teltatia.menstruation.utils.SpUtils
import com.teltatia.menstruation.utils.TimeUtils
import okhttp3.MultipartBody

/**
 * Each public request is wrapped in safeApiCall. getUuid is the exception: it returns a plain
 * String rather than safeApiCall's result.
 */
class RemoteDataSource {

    private lateinit var headerValue: String
    suspend fun login(uuid: String, userId: Long, accessToken: String) = safeApiCall {
        requestLogin(uuid, userId, accessToken)
    }


    suspend fun commitFeedback(feedbackContent: String,feedbackContact:String,photo_name:String) = safeApiCall {
        requestCommitFeedback(feedbackContent,feedbackContact,photo_name)
    }
    suspend fun bindWx(code: String) = safeApiCall {
        requestBindWx(code)
    }
    suspend fun getGoodsOrder(currentPage: Int,currentTabPosition:Int) = safeApiCall {
        requestGoodsOrder(currentPage,currentTabPosition)
    }

    suspend fun eatClock() = safeApiCall {
        requestEatClock()
    }


    suspend fun signVideo(videoConStr: String) = safeApiCall {
        requestSignVideo(videoConStr)
    }

    suspend fun uploadDiaryImg(requestImg: MultipartBody.Part) = safeApiCall {
        requestUploadDiaryImg(requestImg)
    }

    suspend fun withdrawClockReward(currentSelected: Int,payType:String) = safeApiCall {
        requestWithdrawClockReward(currentSelected,payType)
    }

    suspend fun buyVip(pay_type: Int) = safeApiCall {
        requestBuyVip(pay_type)
    }

    suspend fun getVipInfo() = safeApiCall {
        requestVipInfo()
    }

    /**
     * headerValue is lateinit, so calling this before anything assigns it throws
     * UninitializedPropertyAccessException.
     */
    private fun getApiHeadValue(): String {
        return headerValue
    }

    // 获取UUID
    suspend fun getUuid(): String {
        // The header value is refreshed with the current timestamp on every call, even when the
        // cached UUID is returned.
        updateApiHeadValue(TimeUtils.getCurrentTimeStamp())
        val uuidFromSp = SpUtils.getString("user_uuid")
        // A missing or empty stored UUID both fall back to the network request.
        return if (uuidFromSp.isNullOrEmpty()) {
            requestUuid()
        } else {
            uuidFromSp
        }
    }

    suspend fun getSeckillGoodsDetail(goodsId: String, status: Int) = safeApiCall {
        requestSeckillGoodsDetail(goodsId, status)
    }

}
