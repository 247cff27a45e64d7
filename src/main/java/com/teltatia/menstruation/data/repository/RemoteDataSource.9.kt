package com.teltatia.menstruation.data.repository

import com.teltatia.menstruation.MyApp
import com.teltatia.menstruation.data.ConfigBaseResponse
import com.teltatia.menstruation.data.DayRedInfoResponse
import com.teltatia.menstruation.data.DiaryByDateResponse
import com.teltatia.menstruation.data.EatClockResponse
import com.teltatia.menstruation.data.ExtractMoneyResponse
import com.teltatia.menstruation.data.MakeAqrcodeResponse
import com.teltatia.menstruation.data.ShareSuccessRewardResponse
import com.teltatia.menstruation.data.WithdrawRecordResponse
import com.teltatia.menstruation.data.bean.CommonBean
import com.teltatia.menstruation.net.MyResponse
import com.teltatia.menstruation.net.ResultData
import com.teltatia.menstruation.net.RetrofitClient
import com.teltatia.menstruation.utils.CommonUtils
import com.teltatia.menstruation.utils.TimeUtils

class RemoteDataSource {

    /**
     * Every request reads this as its header value. Reading it before it is assigned throws
     * UninitializedPropertyAccessException, so it must be set before the first call.
     */
    private lateinit var headerValue: String

    // Codes 30017 and 97 are also handed back as a success so the caller can inspect them
    private suspend fun requestExtractMoney(payType: Int, type: Int): ResultData<MyResponse<ExtractMoneyResponse>> {
        // Both numbers go to the service as decimal strings, e.g. payType 2 becomes "2".
        val response = RetrofitClient.getInstance().service.extractMoney(headerValue, payType.toString(), type.toString())
        return when (response.ok) {
            1, 30017, 97 -> ResultData.Success(response)
            else -> ResultData.ErrorMessage(response.msg ?: "")
        }
    }

    private suspend fun requestWithdrawRecord(page: Int): ResultData<WithdrawRecordResponse> {
        val response = RetrofitClient.getInstance().service.getWithdrawRecord(headerValue, page.toString())
        return when (response.ok) {
            // Only code 1 counts as success, and only the data part is handed back.
            1 -> ResultData.Success(response.data)
            else -> ResultData.ErrorMessage(response.msg ?: "")
        }
    }

    private suspend fun requestEatClock(): ResultData<EatClockResponse> {
        val response = RetrofitClient.getInstance().service.eatClock(headerValue)
        return when (response.ok) {
            1 -> ResultData.Success(response.data)
            else -> ResultData.ErrorMessage(response.msg ?: "")
        }
    }

    private suspend fun requestShareSuccessReward(): ResultData<ShareSuccessRewardResponse> {
        val response = RetrofitClient.getInstance().service.getShareSuccessReward(headerValue)
        return when (response.ok) {
            1 -> ResultData.Success(response.data)
            else -> ResultData.ErrorMessage(response.msg ?: "")
        }
    }

    private suspend fun requestDayRedInfo(): ResultData<DayRedInfoResponse> {
        val response = RetrofitClient.getInstance().service.getDayRedInfo(headerValue)
        return when (response.ok) {
            1 -> ResultData.Success(response.data)
            else -> ResultData.ErrorMessage(response.msg ?: "")
        }
    }

    private suspend fun requestMakeAqrcode(type: Int, inviteType: Int): ResultData<MakeAqrcodeResponse> {
        val response = RetrofitClient.getInstance().service.getMakeAqrcode(headerValue, type.toString(), inviteType.toString())
        return when (response.ok) {
            1 -> ResultData.Success(response.data)
            else -> ResultData.ErrorMessage(response.msg ?: "")
        }
    }

    private suspend fun requestUpdateMyStatus(mood: Int): ResultData<CommonBean> {
        val response = RetrofitClient.getInstance().service.updateMyStatus(headerValue, mood.toString())
        return when (response.ok) {
            // The whole response is the result, not a data field.
            1 -> ResultData.Success(response)
            else -> ResultData.ErrorMessage(response.msg ?: "")
        }
    }

    // Refreshes the header first; the reply is always passed on unchecked
    private suspend fun requestConfigBase(): ResultData<MyResponse<ConfigBaseResponse>> {
        // The refresh must come before the call below, because the service call reads headerValue.
        updateApiHeadValue(TimeUtils.currentTimeStamp)
        // A null channel is sent as an empty string rather than left out.
        val response = RetrofitClient.getInstance().service.getConfigBase(headerValue, CommonUtils.getChannel(MyApp.CONTEXT) ?: "")
        return ResultData.Success(response)
    }

    private suspend fun requestDiaryByDate(curDate: String?): ResultData<DiaryByDateResponse> {
        // A null date is passed to the service unchanged.
        val response = RetrofitClient.getInstance().service.getDiaryByDate(headerValue, curDate)
        return when (response.ok) {
            1 -> ResultData.Success(response.data)
            else -> ResultData.ErrorMessage(response.msg ?: "")
        }
    }

    private suspend fun requestChangeSymptom(symptomHead: String?, symptomAbdomen: String?, symptomWaist: String?, symptomAll: String?, symptomOther: String?): ResultData<CommonBean> {
        // The five symptom values are passed unchanged and may be null.
        val response = RetrofitClient.getInstance().service.changeSymptom(
            headerValue, symptomHead, symptomAbdomen, symptomWaist, symptomAll, symptomOther
        )
        return when (response.ok) {
            1 -> ResultData.Success(response)
            else -> ResultData.ErrorMessage(response.msg ?: "")
        }
    }

    private suspend fun requestUpdateTemperature(temperature: String?): ResultData<CommonBean>{
        // The temperature is passed as given, so a null value reaches the service as null.
        val response = RetrofitClient.getInstance().service.updateTemperature(headerValue, temperature)
        return when (response.ok){
            1 -> ResultData.Success(response)
            else -> ResultData.ErrorMessage(response.msg ?: "")
        }
    }
}
