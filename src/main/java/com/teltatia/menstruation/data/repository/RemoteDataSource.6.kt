package com.teltatia.menstruation.data.repository

import com.teltatia.menstruation.MyApp
import com.teltatia.menstruation.data.FeedbackInfoResponse
import com.teltatia.menstruation.data.GoodsPayResponse
import com.teltatia.menstruation.data.LoginResponse
import com.teltatia.menstruation.data.MensSignResponse
import com.teltatia.menstruation.data.SeckillDetailResponse
import com.teltatia.menstruation.data.SeckillInfoResponse
import com.teltatia.menstruation.data.SignInfoResponse
import com.teltatia.menstruation.net.MyResponse
import com.teltatia.menstruation.net.ResultData
import com.teltatia.menstruation.net.RetrofitClient
import com.teltatia.menstruation.utils.CommonUtils
import com.teltatia.menstruation.utils.MD5
import com.teltatia.menstruation.utils.SpUtils
import com.teltatia.menstruation.utils.TimeUtils

class RemoteDataSource {

    private lateinit var headerValue: String

    private suspend fun requestSeckillGoodsDetail(
        goodsId: String?,
        status: Int
    ): ResultData<SeckillDetailResponse> {
        val map = HashMap<String, String>()
        map["goods_id"] = goodsId!!
        map["status"] = status.toString()
        val response = RetrofitClient.getInstance().service.getSeckillGoodsDetail(headerValue, map)
        return if (response.ok == 1) ResultData.Success(response.data)
        else ResultData.ErrorMessage(response.msg ?: "")
    }

    private suspend fun requestSeckillInfo(curCategoryId: Int): ResultData<SeckillInfoResponse> {
        val response = RetrofitClient.getInstance().service.getSeckillInfo(headerValue,curCategoryId.toString())
        return if (response.ok == 1) ResultData.Success(response.data)
        else ResultData.ErrorMessage(response.msg ?: "")
    }

    private suspend fun requestFeedbackList(pageFind: Int): ResultData<FeedbackInfoResponse> {
        val response = RetrofitClient.getInstance().service.getFeedbackList(headerValue,pageFind.toString())
        return if (response.ok == 1) ResultData.Success(response.data)
        else ResultData.ErrorMessage(response.msg ?: "")
    }

    private suspend fun requestSignInfo(): ResultData<SignInfoResponse> {
        val response = RetrofitClient.getInstance().service.getSignInfo(headerValue)
        return if (response.ok == 1) ResultData.Success(response.data)
        else ResultData.ErrorMessage(response.msg ?: "")
    }

    private suspend fun requestMensSign(): ResultData<MensSignResponse> {
        val response = RetrofitClient.getInstance().service.mensSign(headerValue)
        return when {
            response.ok == 1 -> ResultData.Success(response.data)
            response.ok == 298 -> ResultData.ErrorMessage("请先设置经期")
            else -> ResultData.ErrorMessage(response.msg ?: "")
        }
    }

    // Builds the pipe-separated API header, signed with an MD5 of user id, secret key and timestamp.
    private fun updateApiHeadValue(timeStamp: String) {
        headerValue = StringBuilder().append("a|").append(CommonUtils.systemVersion)
            .append("|").append(CommonUtils.getAppVersionName(MyApp.CONTEXT))
            .append("|").append("ql_jingqi|")
            .append(CommonUtils.getAndroidUniqueIdentification(MyApp.CONTEXT))
            .append("|").append(CommonUtils.getScreenWidth(MyApp.CONTEXT)).append('|')
            .append(CommonUtils.getScreenHeight(MyApp.CONTEXT)).append('|').append("0|")
            .append(SpUtils.getLong("user_id")).append('|').append(timeStamp)
            .append("|").append(
                MD5.getMD5(
                    StringBuilder().append(SpUtils.getLong("user_id"))
                        .append(
                            if (SpUtils.getString("secret_key").isNullOrEmpty())
                                "DEFAULT_SECRET_KEY_PLACEHOLDER"
                            else
                                SpUtils.getString("secret_key")
                        )
                        .append(timeStamp).toString()
                )
            ).append("|")
            .append(SpUtils.getString("access_token"))
            .append("|").append(CommonUtils.getDeviceBrand()).toString()
    }

    private suspend fun requestLogin(
        uuid: String,
        userId: Long,
        accessToken: String
    ): ResultData<MyResponse<LoginResponse>> {
        val loginTimeStamp = RetrofitClient.getInstance().service.getLoginTimeStamp(headerValue)
        loginTimeStamp.data?.let {
            updateApiHeadValue(it.timeStamp.toString())
        }
        val response = RetrofitClient.getInstance().service.login(
            headerValue,
            loginTimeStamp.data?.timeStamp.toString(),
            MD5.getMD5(
                StringBuilder().append(userId)
                    .append("DEFAULT_SECRET_KEY_PLACEHOLDER")
                    .append(loginTimeStamp.data?.timeStamp).append(accessToken).toString()
            ),
            uuid, if (userId == 0L) "" else userId.toString(),
            "ql_jingqi", CommonUtils.getChannel(MyApp.CONTEXT)!!
        )
        return when {
            response.ok == 1 -> {
                SpUtils.saveLong("user_id", response.data!!.user_id)
                SpUtils.saveString("access_token", response.data!!.login_access_token)
                SpUtils.saveString("secret_key", response.data!!.secret_key)
                SpUtils.saveString("user_uuid", response.data!!.uuid)
                updateApiHeadValue(TimeUtils.getCurrentTimeStamp())
                ResultData.Success(response)
            }
            response.ok == -16 || response.ok == 107 -> ResultData.Success(response)
            else -> return ResultData.ErrorMessage(response.msg ?: "")
        }
    }

    private suspend fun requestUserInfo(): ResultData<LoginResponse> {
        val response = RetrofitClient.getInstance().service.updateUserInfo(headerValue)
        return if (response.ok == 1) ResultData.Success(response.data!!)
        else ResultData.ErrorMessage(response.msg ?: "")
    }

    private suspend fun requestExchange(
        consignee: String,
        phoneNumber: String,
        province: String?,
        city: String?,
        area: String?,
        fullAddress: String,
        leaveMsg: String,
        styles: String?,
        sizes: String?,
        goodsId: String,
        styleId: String?,
        sizeId: String?,
        payWay: Int,
    ): ResultData<GoodsPayResponse> {
        val map = HashMap<String, String>()
        map["goods_id"] = goodsId
        map["province"] = province!!
        map["city"] = city!!
        map["area"] = area!!
        map["consignee"] = consignee
        map["phone_number"] = phoneNumber
        map["full_address"] = fullAddress
        map["leave_msg"] = leaveMsg
        if(styles!=""){
            map["styles"] = styles!!
        }
        if(sizes!=""){
            map["sizes"] = sizes!!
        }
        if(styleId!="") {
            map["style_id"] = styleId!!
        }
        if(sizeId!="") {
            map["size_id"] = sizeId!!
        }

        map["pay_type"] = payWay.toString()
        val response = RetrofitClient.getInstance().service.placeOrder(headerValue, map)
        return if (response.ok == 1) ResultData.Success(response.data)
        else ResultData.ErrorMessage(response.msg ?: "")
    }
}
