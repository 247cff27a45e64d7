package com.teltatia.menstruation.data.repository

import com.teltatia.menstruation.data.ClockRecordResponse
import com.teltatia.menstruation.data.LoginResponse
import com.teltatia.menstruation.data.MensSignResponse
import com.teltatia.menstruation.data.SignVideoResponse
import com.teltatia.menstruation.data.VipDetailResponse
import com.teltatia.menstruation.data.VipGoodsDetailResponse
import com.teltatia.menstruation.data.VipGoodsListResponse
import com.teltatia.menstruation.data.VipOrderResponse
import com.teltatia.menstruation.data.bean.CommonBean
import com.teltatia.menstruation.net.ResultData
import com.teltatia.menstruation.net.RetrofitClient
import com.teltatia.menstruation.utils.SpUtils
import com.teltatia.menstruation.utils.TimeUtils
import com.teltatia.menstruation.utils.UserInfoUtils

class RemoteDataSource {

    /**
     * lateinit: any request made before this is assigned throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var headerValue: String

    /**
     * Any currentSelected other than 1, 2 or 3 falls through to an empty path. A null
     * requestClockDate is sent as the text "null".
     */
    private suspend fun requestClockIn(currentSelected: Int, requestClockDate: Int?): ResultData<CommonBean> {
        // endpoint path depends on the selected clock-in type
        val url = when (currentSelected) {
            1 -> "match/matchClock"
            2 -> "match/fiveClock"
            3 -> "match/tenClock"
            else -> ""
        }
        val response = RetrofitClient.getInstance().service.clockIn(url, headerValue, requestClockDate.toString())
        if (response.ok == 1) {
            // Success wraps the whole response here, not response.data as the other requests do.
            return ResultData.Success(response)
        }
        // Any ok value other than 1 is a failure; a missing msg becomes an empty string.
        return ResultData.ErrorMessage(response.msg ?: "")
    }

    private suspend fun requestClockRecord(currentSelected: Int, pageFind: Int): ResultData<ClockRecordResponse> {
        // endpoint path depends on the selected clock-in type
        val url = when (currentSelected) {
            1 -> "match/matchLog"
            2 -> "match/fiveLog"
            3 -> "match/tenLog"
            else -> ""
        }
        val response = RetrofitClient.getInstance().service.getClockRecord(url, headerValue, pageFind.toString())
        if (response.ok == 1) {
            return ResultData.Success(response.data)
        }
        return ResultData.ErrorMessage(response.msg ?: "")
    }

    private suspend fun requestBuyVip(pay_type: Int): ResultData<VipOrderResponse> {
        val response = RetrofitClient.getInstance().service.buyVip(headerValue, pay_type.toString())
        if (response.ok == 1) {
            return ResultData.Success(response.data)
        }
        return ResultData.ErrorMessage(response.msg ?: "")
    }

    private suspend fun requestVipInfo(): ResultData<VipDetailResponse> {
        val response = RetrofitClient.getInstance().service.getVipInfo(headerValue)
        if (response.ok == 1) {
            return ResultData.Success(response.data)
        }
        return ResultData.ErrorMessage(response.msg ?: "")
    }

    private suspend fun requestVipList(currVipGoodsPag: Int): ResultData<VipGoodsListResponse> {
        val response = RetrofitClient.getInstance().service.getVipList(headerValue, currVipGoodsPag.toString())
        if (response.ok == 1) {
            return ResultData.Success(response.data)
        }
        return ResultData.ErrorMessage(response.msg ?: "")
    }

    private suspend fun requestVipGoodsDetail(goodsId: String): ResultData<VipGoodsDetailResponse> {
        val response = RetrofitClient.getInstance().service.getVipGoodsDetail(headerValue, goodsId)
        if (response.ok == 1) {
            return ResultData.Success(response.data)
        }
        return ResultData.ErrorMessage(response.msg ?: "")
    }

    private suspend fun requestSignVideo(videoConStr: String): ResultData<SignVideoResponse> {
        val response = RetrofitClient.getInstance().service.signVideo(headerValue, videoConStr)
        if (response.ok == 1) {
            return ResultData.Success(response.data)

        }
        return ResultData.ErrorMessage(response.msg ?: "")
    }

    private suspend fun requestFinishEatVideo(videoConStr: String): ResultData<SignVideoResponse> {
        val response = RetrofitClient.getInstance().service.eatVideo(headerValue, videoConStr)
        if (response.ok == 1) {
            return ResultData.Success(response.data)

        }
        return ResultData.ErrorMessage(response.msg ?: "")
    }

    private suspend fun requestSignMensesInfo(): ResultData<MensSignResponse> {
        val response = RetrofitClient.getInstance().service.getSignMensesInfo(headerValue)
        if (response.ok == 1) {
            return ResultData.Success(response.data)
        }
        return ResultData.ErrorMessage(response.msg ?: "")
    }

    private suspend fun requestBindAliPay(authCode: String?): ResultData<LoginResponse> {
        // A null authCode throws NullPointerException here, before any request is sent.
        val response = RetrofitClient.getInstance().service.bindAliPay(headerValue, authCode!!)
        if (response.ok == 1) {
            //保存用户信息
            SpUtils.clear()
            UserInfoUtils.setLoginData(response.data)
            SpUtils.saveString("user_uuid", response.data.uuid)
            SpUtils.saveLong("user_id", response.data.user_id)
            SpUtils.saveString("access_token", response.data.login_access_token)
            SpUtils.saveString("secret_key", response.data.secret_key)
            // Runs only after the new token and secret key are stored, and is stamped with the
            // current time.
            updateApiHeadValue(TimeUtils.getCurrentTimeStamp())
            return ResultData.Success(response.data)
        }
        return ResultData.ErrorMessage(response.msg ?: "")
    }
}
