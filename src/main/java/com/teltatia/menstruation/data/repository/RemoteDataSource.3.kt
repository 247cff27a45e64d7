package com.teltatia.menstruation.data.repository

import com.teltatia.menstruation.data.DayRewardBean
import com.teltatia.menstruation.data.DiaryListResponse
import com.teltatia.menstruation.data.DrawRewardResponse
import com.teltatia.menstruation.data.GoodsPayResponse
import com.teltatia.menstruation.data.HomeInfoResponse
import com.teltatia.menstruation.data.LoginResponse
import com.teltatia.menstruation.data.MensSignResponse
import com.teltatia.menstruation.data.NewRewardBean
import com.teltatia.menstruation.data.NewUserRedResponse
import com.teltatia.menstruation.data.bean.CommonBean
import com.teltatia.menstruation.net.MyResponse
import com.teltatia.menstruation.net.ResultData
import com.teltatia.menstruation.net.safeApiCall

/**
 * 远程数据源
 */
class RemoteDataSource {

    /**
     * Binding Alipay with an auth code returns a LoginResponse rather than a CommonBean.
     */
    suspend fun bindAliPay(authCode: String): ResultData<LoginResponse> =
        safeApiCall {
            requestBindAliPay(authCode = authCode)
        }

    suspend fun toExchange(
        consignee: String,
        phone_number: String,
        province: String,
        city: String,
        area: String,
        full_address: String,
        leave_msg: String,
        styles: String,
        sizes: String,
        goods_id: String,
        style_id: String,
        size_id: String,
        payWay:Int
    ): ResultData<GoodsPayResponse> =
        safeApiCall {
            // Arguments are passed by position, and most are Strings, so they must stay in the
            // same order as requestExchange's parameters; a swap still compiles and sends the
            // wrong fields.
            requestExchange(
                consignee,
                phone_number,
                province,
                city,
                area,
                full_address,
                leave_msg,
                styles,
                sizes,
                goods_id,
                style_id,
                size_id,payWay
            )
        }

    suspend fun getHomeInfo(): ResultData<HomeInfoResponse> = safeApiCall { requestHomeInfo() }

    suspend fun getDiaryList(pageFind: Int): ResultData<DiaryListResponse> =
        safeApiCall { requestDiaryList(pageFind) }

    /**
     * A null requestClockDate is handed to requestClockIn as is; this layer supplies no default
     * date.
     */
    suspend fun clockIn(currentSelected: Int, requestClockDate: Int?): ResultData<CommonBean> =
        safeApiCall { requestClockIn(currentSelected, requestClockDate) }

    /**
     * This result is wrapped twice, so callers unwrap ResultData and then MyResponse to reach
     * DrawRewardResponse. finishNewReward and finishDailyReward have the same shape.
     */
    suspend fun drawReward(): ResultData<MyResponse<DrawRewardResponse>> =
        safeApiCall { requestDrawReward() }

    suspend fun openNewRedpackage(): ResultData<NewUserRedResponse> =
        safeApiCall { requestOpenNewRedpackage() }

    suspend fun finishNewReward(type: Int): ResultData<MyResponse<NewRewardBean>> =
        safeApiCall { requestFinishNewReward(type) }

    suspend fun getSignMensesInfo(): ResultData<MensSignResponse> =
        safeApiCall { requestSignMensesInfo() }

    suspend fun finishDailyReward(type: Int): ResultData<MyResponse<DayRewardBean>> =
        safeApiCall { requestFinishDailyReward(type) }

    suspend fun acquirePhoneVerify(phoneNum: String): ResultData<CommonBean> =
        safeApiCall { requestAcquirePhoneVerify(phoneNum) }

    // 绑定手机号
    suspend fun bindPhone(phoneNum: String, phoneVerify: String): ResultData<CommonBean> =
        safeApiCall { requestBindPhone(phoneNum, phoneVerify) }
}
