/*
 * Sends the app's remote API calls through RetrofitClient's service and turns each reply into a
 * ResultData value. Most public suspend methods wrap one private or internal request method in
 * safeApiCall. Every request method passes the shared headerValue string to its ApiService call.
 * Most of them map ok == 1 to Success and any other code to ErrorMessage, using the server msg or
 * an empty string. headerValue is built by updateApiHeadValue from device data, the stored user
 * id, a timestamp and an MD5 signature, so something must build it before other requests run;
 * getUuid does this first. Login and account-binding replies save the user id, token, secret key
 * and uuid to SpUtils and then rebuild the header, so later calls carry the new credentials.
 */
package com.teltatia.menstruation.data.repository

import android.text.TextUtils
import com.teltatia.menstruation.MyApp
import com.teltatia.menstruation.data.ClockMatchInfoResponse
import com.teltatia.menstruation.data.ClockPayResponse
import com.teltatia.menstruation.data.ClockRecordResponse
import com.teltatia.menstruation.data.ClockWithdrawResponse
import com.teltatia.menstruation.data.CodeResponse
import com.teltatia.menstruation.data.CommentRewardResponse
import com.teltatia.menstruation.data.ConfigBaseResponse
import com.teltatia.menstruation.data.DayRedInfoResponse
import com.teltatia.menstruation.data.DayRewardBean
import com.teltatia.menstruation.data.DiaryByDateResponse
import com.teltatia.menstruation.data.DiaryListResponse
import com.teltatia.menstruation.data.DrawRewardResponse
import com.teltatia.menstruation.data.EarningsRecordResponse
import com.teltatia.menstruation.data.EatClockResponse
import com.teltatia.menstruation.data.ExtractMoneyResponse
import com.teltatia.menstruation.data.ExtractPageResponse
import com.teltatia.menstruation.data.FeedbackImgResponse
import com.teltatia.menstruation.data.FeedbackInfoResponse
import com.teltatia.menstruation.data.GoodsOrderResponse
import com.teltatia.menstruation.data.GoodsPayResponse
import com.teltatia.menstruation.data.HomeInfoResponse
import com.teltatia.menstruation.data.LoginResponse
import com.teltatia.menstruation.data.LuckyWheelInfoResponse
import com.teltatia.menstruation.data.MakeAqrcodeResponse
import com.teltatia.menstruation.data.MensSignResponse
import com.teltatia.menstruation.data.NewGoodsDetailResponse
import com.teltatia.menstruation.data.NewRewardBean
import com.teltatia.menstruation.data.NewUserRedResponse
import com.teltatia.menstruation.data.SeckillDetailResponse
import com.teltatia.menstruation.data.SeckillInfoResponse
import com.teltatia.menstruation.data.ShareSuccessRewardResponse
import com.teltatia.menstruation.data.SignInfoResponse
import com.teltatia.menstruation.data.SignVideoResponse
import com.teltatia.menstruation.data.SubsidyMoreResponse
import com.teltatia.menstruation.data.UpdateMensesResponse
import com.teltatia.menstruation.data.UploadDiaryResponse
import com.teltatia.menstruation.data.VipDetailResponse
import com.teltatia.menstruation.data.VipGoodsDetailResponse
import com.teltatia.menstruation.data.VipGoodsListResponse
import com.teltatia.menstruation.data.VipOrderResponse
import com.teltatia.menstruation.data.WithdrawRecordResponse
import com.teltatia.menstruation.data.bean.CommonBean
import com.teltatia.menstruation.data.bean.TimeStampBean
import com.teltatia.menstruation.net.ApiService
import com.teltatia.menstruation.net.MyResponse
import com.teltatia.menstruation.net.ResultData
import com.teltatia.menstruation.net.RetrofitClient
import com.teltatia.menstruation.net.safeApiCall
import com.teltatia.menstruation.utils.CommonUtils
import com.teltatia.menstruation.utils.MD5
import com.teltatia.menstruation.utils.SpUtils
import com.teltatia.menstruation.utils.TimeUtils
import com.teltatia.menstruation.utils.UserInfoUtils
import java.util.HashMap
import okhttp3.MultipartBody

/**
 * Holds one mutable header per instance: rebuilding it on one RemoteDataSource does not change the
 * header of another, so callers need to keep using the instance they initialized.
 */
class RemoteDataSource {

    /**
     * This is a lateinit property, so reading it before updateApiHeadValue has run throws
     * UninitializedPropertyAccessException. Every request reads it at call time, so a rebuild
     * affects only the requests that start after it.
     */
    private lateinit var headerValue: String
    /**
     * requestLogin first sends headerValue to fetch a server timestamp and only then rebuilds the
     * header, so the header must already be initialized, for example by getUuid.
     */
    suspend fun login(uuid: String, userId: Long, accessToken: String) = safeApiCall {
        requestLogin(uuid, userId, accessToken)
    }


    /**
     * An empty photo_name is not sent at all; requestCommitFeedback adds the field only when the
     * text is non-empty.
     */
    suspend fun commitFeedback(feedbackContent: String,feedbackContact:String,photo_name:String) = safeApiCall {
        requestCommitFeedback(feedbackContent,feedbackContact,photo_name)
    }
    /**
     * On success the request saves the returned credentials and rebuilds headerValue, so every
     * later call on this instance is signed for the bound account.
     */
    suspend fun bindWx(code: String) = safeApiCall {
        requestBindWx(code)
    }
    /**
     * Both the page and the tab index go to the server as decimal strings.
     */
    suspend fun getGoodsOrder(currentPage: Int,currentTabPosition:Int) = safeApiCall {
        requestGoodsOrder(currentPage,currentTabPosition)
    }

    suspend fun eatClock() = safeApiCall {
        requestEatClock()
    }


    suspend fun signVideo(videoConStr: String) = safeApiCall {
        requestSignVideo(videoConStr)
    }

    /**
     * The part is forwarded unchanged as the single multipart body of the upload.
     */
    suspend fun uploadDiaryImg(requestImg: MultipartBody.Part) = safeApiCall {
        requestUploadDiaryImg(requestImg)
    }

    /**
     * currentSelected 1, 2 or 3 selects the withdraw endpoint path; any other value leaves the
     * path empty, as traced in requestWithdrawClockReward.
     */
    suspend fun withdrawClockReward(currentSelected: Int,payType:String) = safeApiCall {
        requestWithdrawClockReward(currentSelected,payType)
    }

    /**
     * pay_type is sent as its decimal string, so 2 becomes "2".
     */
    suspend fun buyVip(pay_type: Int) = safeApiCall {
        requestBuyVip(pay_type)
    }

    suspend fun getVipInfo() = safeApiCall {
        requestVipInfo()
    }

    /**
     * Returns the header as last built, and throws like the lateinit field if nothing has built it
     * yet.
     */
    private fun getApiHeadValue(): String {
        return headerValue
    }

    // 获取UUID
    suspend fun getUuid(): String? {
        // Building the header here with the local clock is what first initializes headerValue, so
        // this call also prepares every other request on the instance.
        updateApiHeadValue(TimeUtils.getCurrentTimeStamp())
        // A stored uuid is returned without any network call. Only a null or empty stored value
        // leads to requestUuid.
        val uuidFromSp = SpUtils.getString("user_uuid")
        return if (uuidFromSp.isNullOrEmpty()) {
            // The result can be an empty string when the server refuses, because requestUuid
            // returns "" on any code other than 1.
            requestUuid()
        } else {
            uuidFromSp
        }
    }

    /**
     * goodsId is non-null here, although requestSeckillGoodsDetail accepts a nullable value and
     * asserts it with !!.
     */
    suspend fun getSeckillGoodsDetail(goodsId: String, status: Int) = safeApiCall {
        requestSeckillGoodsDetail(goodsId, status)
    }

    // Each wrapper runs the matching request function through safeApiCall.
    suspend fun updateMyStatus(mood: Int): ResultData<CommonBean> = safeApiCall {
        requestUpdateMyStatus(mood)
    }

    suspend fun getExtractInfo(): ResultData<ExtractPageResponse> = safeApiCall {
        requestExtractInfo()
    }

    /**
     * The page number is converted to a string before it is sent.
     */
    suspend fun getVipList(currVipGoodsPag: Int): ResultData<VipGoodsListResponse> = safeApiCall {
        requestVipList(currVipGoodsPag)
    }

    suspend fun getLuckyWheelInfo(): ResultData<LuckyWheelInfoResponse> = safeApiCall {
        requestLuckyWheelInfo()
    }

    /**
     * Unlike the login and binding calls, this refresh stores nothing in SpUtils and does not
     * rebuild the header.
     */
    suspend fun updateUserInfo(): ResultData<LoginResponse> = safeApiCall {
        requestUserInfo()
    }

    /**
     * The date text is sent exactly as given, with no parsing or formatting.
     */
    suspend fun deleteDiary(date: String): ResultData<CommonBean> = safeApiCall {
        requestDeleteDiary(date)
    }

    suspend fun getVipGoodsDetail(goodsId: String): ResultData<VipGoodsDetailResponse> = safeApiCall {
        requestVipGoodsDetail(goodsId)
    }

    /**
     * The photo names are joined with commas before sending, so ["a.jpg", "b.jpg"] becomes
     * "a.jpg,b.jpg".
     */
    suspend fun saveDiary(
        dateValue: String,
        content: String,
        photoName: List<String>,
        symptom: String
    ): ResultData<CommonBean> = safeApiCall {
        requestSaveDiary(dateValue, content, photoName, symptom)
    }


    /**
     * currentSelected 1, 2 or 3 picks the info endpoint path; any other value sends the request
     * with an empty path.
     */
    suspend fun getClockMatchInfo(currentSelected: Int): ResultData<ClockMatchInfoResponse> = safeApiCall {
        requestClockMatchInfo(currentSelected)
    }

    /**
     * The same 1 to 3 selector picks the log path, and the page goes out as a string.
     */
    suspend fun getClockRecord(currentSelected: Int, pageFind: Int): ResultData<ClockRecordResponse> = safeApiCall {
        requestClockRecord(currentSelected, pageFind)
    }

    /**
     * curPayWay is passed through as text; currentSelected picks the sign-up path as in
     * requestClockPay.
     */
    suspend fun clockPay(currentSelected: Int, curPayWay: String): ResultData<ClockPayResponse> = safeApiCall {
        requestClockPay(currentSelected, curPayWay)
    }

    /**
     * This calls the service's eatVideo endpoint, but its reply type is the same SignVideoResponse
     * that signVideo returns.
     */
    suspend fun finishEatVideo(videoConStr: String): ResultData<SignVideoResponse> = safeApiCall {
        requestFinishEatVideo(videoConStr)
    }

    /**
     * 远程数据源
     */
    suspend fun bindAliPay(authCode: String): ResultData<LoginResponse> =
        safeApiCall {
            // On success requestBindAliPay clears all of SpUtils before it stores the new login,
            // so values kept there by other code are lost.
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
            // province, city and area must be non-null here. The style and size fields are sent
            // only when they are not exactly empty.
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
     * A null requestClockDate goes out as the text "null", because requestClockIn calls toString
     * on the nullable Int.
     */
    suspend fun clockIn(currentSelected: Int, requestClockDate: Int?): ResultData<CommonBean> =
        safeApiCall { requestClockIn(currentSelected, requestClockDate) }

    /**
     * The draw reply is wrapped as Success without checking ok, so the caller must read ok and msg
     * itself.
     */
    suspend fun drawReward(): ResultData<MyResponse<DrawRewardResponse>> =
        safeApiCall { requestDrawReward() }

    suspend fun openNewRedpackage(): ResultData<NewUserRedResponse> =
        safeApiCall { requestOpenNewRedpackage() }

    /**
     * Codes 256, 302 and 298 are also returned as Success with the whole MyResponse, so the caller
     * branches on ok.
     */
    suspend fun finishNewReward(type: Int): ResultData<MyResponse<NewRewardBean>> =
        safeApiCall { requestFinishNewReward(type) }

    suspend fun getSignMensesInfo(): ResultData<MensSignResponse> =
        safeApiCall { requestSignMensesInfo() }

    /**
     * Besides 1, the codes -1, 301 and 296 come back as Success wrapping the full response.
     */
    suspend fun finishDailyReward(type: Int): ResultData<MyResponse<DayRewardBean>> =
        safeApiCall { requestFinishDailyReward(type) }

    suspend fun acquirePhoneVerify(phoneNum: String): ResultData<CommonBean> =
        safeApiCall { requestAcquirePhoneVerify(phoneNum) }

    // 绑定手机号
    suspend fun bindPhone(phoneNum: String, phoneVerify: String): ResultData<CommonBean> =
        safeApiCall { requestBindPhone(phoneNum, phoneVerify) }

    /**
     * Suspend wrappers that fetch temperature, menstruation, invite, goods,
     * feedback, sign-in, earnings and seckill data through safeApiCall.
     */
    suspend fun updateMenses(mensDays: String,
                             weekDays: String,
                             year: String,
                             month: String,
                             day: String
    ): ResultData<MyResponse<UpdateMensesResponse>> = safeApiCall { requestUpdateMenses(mensDays, weekDays, year, month, day) }
    suspend fun updateTemperature(temperature: String): ResultData<CommonBean> = safeApiCall { requestUpdateTemperature(temperature) }
    /**
     * ok 298 becomes a fixed client-side message instead of the server's msg. Every other code
     * other than 1 uses the server text.
     */
    suspend fun mensSign(): ResultData<MensSignResponse> = safeApiCall { requestMensSign() }
    suspend fun commitFeedbackImg(body: MultipartBody.Part): ResultData<FeedbackImgResponse> = safeApiCall { requestCommitFeedbackImg(body) }
    /**
     * The page is sent as a string, and the earnings data comes back unwrapped from its envelope.
     */
    suspend fun getEarningsRecordList(page: Int): ResultData<EarningsRecordResponse> = safeApiCall { requestEarningsRecordList(page) }
    suspend fun getSignInfo(): ResultData<SignInfoResponse> = safeApiCall { requestSignInfo() }
    suspend fun getFeedbackList(pageFind: Int): ResultData<FeedbackInfoResponse> = safeApiCall { requestFeedbackList(pageFind) }
    /**
     * The category id is sent as its decimal string.
     */
    suspend fun getSeckillInfo(curCategoryId: Int): ResultData<SeckillInfoResponse> = safeApiCall { requestSeckillInfo(curCategoryId) }
    /**
     * type is sent as a string, and only the data part of the reply is returned on ok 1.
     */
    suspend fun getInviteCode(type: Int): ResultData<CodeResponse> = safeApiCall { requestInviteCode(type) }
    suspend fun bindInvite(inviteId: String): ResultData<CommonBean> = safeApiCall { requestBindInvite(inviteId) }
    suspend fun makeAqrcode(type: Int): ResultData<CodeResponse> = safeApiCall { requestInviteCode(type) }
    suspend fun getNewGoodsDetail(goodsId: String): ResultData<NewGoodsDetailResponse> = safeApiCall { requestNewGoodsDetail(goodsId) }

    // Wrappers that run the remote request members through safeApiCall.
    suspend fun secondOrderPay(orderId: String, pay_type: String) =
        safeApiCall { requestSecondOrderPay(orderId, pay_type) }

    /**
     * Codes 1, 30017 and 97 all return the whole MyResponse as Success, so callers must tell them
     * apart by ok.
     */
    suspend fun extractMoney(payType: Int, type: Int) = safeApiCall { requestExtractMoney(payType, type) }

    suspend fun getWithdrawRecord(page: Int) = safeApiCall { requestWithdrawRecord(page) }

    suspend fun getShareSuccessReward() = safeApiCall { requestShareSuccessReward() }

    suspend fun getDayRedInfo() = safeApiCall { requestDayRedInfo() }

    /**
     * Both integers go to the server as strings, in the order type first and then invite_type.
     */
    suspend fun getMakeAqrcode(type: Int, invite_type: Int) = safeApiCall { requestMakeAqrcode(type, invite_type) }

    /**
     * The request rebuilds the header with the local time before it is sent, so this call works
     * even when nothing has initialized headerValue yet.
     */
    suspend fun getConfigBase() = safeApiCall { requestConfigBase() }

    suspend fun getDiaryByDate(curDate: String) = safeApiCall { requestDiaryByDate(curDate) }

    /**
     * The page and the category id are sent as strings, and the data is cast to
     * SubsidyMoreResponse on success.
     */
    suspend fun getSubsidyGoods(pageFind: Int, curCategoryId: Int) =
        safeApiCall { requestSubsidyGoods(pageFind, curCategoryId) }

    /**
     * The five symptom texts are forwarded unchanged, in the same order, after headerValue.
     */
    suspend fun changeSymptom(
        symptomHead: String,
        symptomAbdomen: String,
        symptomWaist: String,
        symptomAll: String,
        symptomOther: String
    ) = safeApiCall {
        requestChangeSymptom(symptomHead, symptomAbdomen, symptomWaist, symptomAll, symptomOther)
    }

    /**
     * This call fetches a server timestamp and signs with login data from UserInfoUtils rather
     * than with the values in SpUtils.
     */
    suspend fun getCommentReward() = safeApiCall { requestCommentReward() }

    private suspend fun requestSeckillGoodsDetail(
        goodsId: String?,
        status: Int
    ): ResultData<SeckillDetailResponse> {
        // Form fields for the seckill detail request. Both values are strings, and status is
        // converted from Int.
        val map = HashMap<String, String>()
        // A null goodsId throws NullPointerException here, before any request is sent.
        map["goods_id"] = goodsId!!
        map["status"] = status.toString()
        val response = RetrofitClient.getInstance().service.getSeckillGoodsDetail(headerValue, map)
        // Only the data part of the envelope is returned; msg and ok are dropped on success.
        return if (response.ok == 1) ResultData.Success(response.data)
        else ResultData.ErrorMessage(response.msg ?: "")
    }

    private suspend fun requestSeckillInfo(curCategoryId: Int): ResultData<SeckillInfoResponse> {
        // The category id is sent as a plain string argument rather than through a field map.
        val response = RetrofitClient.getInstance().service.getSeckillInfo(headerValue,curCategoryId.toString())
        return if (response.ok == 1) ResultData.Success(response.data)
        else ResultData.ErrorMessage(response.msg ?: "")
    }

    private suspend fun requestFeedbackList(pageFind: Int): ResultData<FeedbackInfoResponse> {
        // The page number goes out as a string, and the feedback data is returned unwrapped on ok
        // 1.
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
        // Three outcomes: 1 gives the data, 298 gives a fixed prompt string, and anything else
        // gives the server msg or "".
        return when {
            response.ok == 1 -> ResultData.Success(response.data)
            response.ok == 298 -> ResultData.ErrorMessage("请先设置经期")
            else -> ResultData.ErrorMessage(response.msg ?: "")
        }
    }

    // Builds the pipe-separated API header, signed with an MD5 of user id, secret key and timestamp.
    private fun updateApiHeadValue(timeStamp: String?) {
        // The fields are joined by "|" in this order: "a", system version, app version name,
        // "ql_jingqi", device id, screen width, screen height, "0", stored user id, timestamp,
        // signature, access token and device brand. The signature is MD5 of user id + secret key +
        // timestamp, for example MD5("42" + key + "1000") for user 42 at 1000, and a fixed
        // constant replaces the key when none is stored. Every value is read only at build time,
        // and a null timestamp is appended as "null".
        headerValue = StringBuilder().append("a|").append(CommonUtils.getSystemVersion())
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
        // The timestamp is requested with the header as it stands, so that header must already
        // exist.
        val loginTimeStamp = RetrofitClient.getInstance().service.getLoginTimeStamp(headerValue)
        // When data is null the header keeps its earlier local timestamp, and the timestamp
        // argument below becomes the text "null".
        loginTimeStamp.data?.let {
            updateApiHeadValue(it.timeStamp.toString())
        }
        // The login signature is MD5 of userId + fixed key constant + server timestamp +
        // accessToken. A userId of 0 is sent as an empty string, and a null channel throws at the
        // !! assertion.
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
            // Success stores four credentials before it rebuilds the header, because
            // updateApiHeadValue reads the user id, secret key and token back from SpUtils;
            // rebuilding first would sign later calls with the old values.
            response.ok == 1 -> {
                // response.data is asserted non-null with !!, so an ok 1 reply without data throws
                // here.
                SpUtils.saveLong("user_id", response.data!!.user_id)
                SpUtils.saveString("access_token", response.data!!.login_access_token)
                SpUtils.saveString("secret_key", response.data!!.secret_key)
                SpUtils.saveString("user_uuid", response.data!!.uuid)
                updateApiHeadValue(TimeUtils.getCurrentTimeStamp())
                ResultData.Success(response)
            }
            // -16 and 107 are returned as Success without saving credentials or rebuilding the
            // header, and the caller reads ok to tell them apart.
            response.ok == -16 || response.ok == 107 -> ResultData.Success(response)
            else -> return ResultData.ErrorMessage(response.msg ?: "")
        }
    }

    private suspend fun requestUserInfo(): ResultData<LoginResponse> {
        val response = RetrofitClient.getInstance().service.updateUserInfo(headerValue)
        // data is asserted with !!, so ok 1 with no data throws instead of returning an error.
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
        // Form fields for placing the exchange order. goods_id and the address and contact fields
        // are always included.
        val map = HashMap<String, String>()
        map["goods_id"] = goodsId
        // province, city and area must be non-null, because each one is asserted with !!.
        map["province"] = province!!
        map["city"] = city!!
        map["area"] = area!!
        map["consignee"] = consignee
        map["phone_number"] = phoneNumber
        map["full_address"] = fullAddress
        map["leave_msg"] = leaveMsg
        // An optional field is left out only when it is exactly "". A null passes this check and
        // then throws at !!, so callers must pass "" for an absent style or size.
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

        // The pay way is sent as its decimal string under pay_type.
        map["pay_type"] = payWay.toString()
        val response = RetrofitClient.getInstance().service.placeOrder(headerValue, map)
        return if (response.ok == 1) ResultData.Success(response.data)
        else ResultData.ErrorMessage(response.msg ?: "")
    }

    /**
     * 获取用户uuid
     * */
    private suspend fun requestUuid(): String? {
        val service = RetrofitClient.getInstance().service

        // The timestamp request uses the header that getUuid just built with the local time. When
        // the server returns a time, the header is rebuilt with it before the uuid request.
        val timeStampRes = service.getLoginTimeStamp(headerValue)

        timeStampRes.data?.let {
            updateApiHeadValue(it.timeStamp.toString())
        }

        // 签名：user_id + 盐 + 时间戳 + access_token 的MD5
        val uuidRes = RetrofitClient.getInstance().service.getUuid(
                headerValue,
                timeStampRes.data?.timeStamp.toString(),
                MD5.getMD5(SpUtils.getLong("user_id").toString() + "YOUR_UUID_SIGN_SALT" + timeStampRes.data?.timeStamp + SpUtils.getString("access_token"))
        )

        //保存返回的uuid
        return if (uuidRes.ok == 1) {
            // Only ok 1 stores the uuid. Any other code returns "" and leaves user_uuid unchanged,
            // so the next getUuid call asks the server again.
            SpUtils.saveString("user_uuid", uuidRes.data?.uuid)
            uuidRes.data?.uuid
        } else {
            ""
        }
    }

    /**
     * 打开新人红包
     */
    private suspend fun requestOpenNewRedpackage(): ResultData<NewUserRedResponse> {
        val service = RetrofitClient.getInstance().service
        val redRes = service.openNewRed(headerValue)
        return if (redRes.ok == 1)
        {
            // Success carries only the data part; ok and msg are not kept.
            ResultData.Success(redRes.data)
        } else {
            ResultData.ErrorMessage(redRes.msg?:"")
        }
    }

    /**
     * 获取首页展示内容
     */
    private suspend fun requestHomeInfo(): ResultData<HomeInfoResponse> {
        val service = RetrofitClient.getInstance().service
        val homeRes = service.getHomeInfo(headerValue)
        return if (homeRes.ok == 1)
        {
            // Only the home data is returned on ok 1; other codes give the server msg or "".
            ResultData.Success(homeRes.data)
        } else {
            ResultData.ErrorMessage(homeRes.msg?:"")
        }
    }

    /**
     * 设置例假天数
     *
     * @param mensDays 经期天数
     * @param weekDays 多少天来一次月经
     * @param year yyyy年
     * @param month mm月
     * @param day dd日
     */
    private suspend fun requestUpdateMenses(mensDays: String?,
                                    weekDays: String?,
                                    year: String?,
                                    month: String?,
                                    day: String?
    ): ResultData<MyResponse<UpdateMensesResponse>> {

        val service = RetrofitClient.getInstance().service
        // Each value keeps the text before its unit character: "5天" becomes 5 and "28天" becomes
        // 28, and "7月" becomes "7". A value with no unit character passes through whole, and a
        // null or non-numeric day count throws.
        val res = service.updateMenses(
                headerValue,
                mensDays?.split("天")!![0].toInt(),
                weekDays?.split("天")!![0].toInt(),
                year?.split("年")!![0],
                month?.split("月")!![0],
                day?.split("日")!![0]
        )
        // Code 297 also counts as Success with the whole response, so the caller checks ok to tell
        // it from 1.
        return if (res.ok == 1 || res.ok == 297)
        {
            ResultData.Success(res)
        } else {
            ResultData.ErrorMessage(res.msg?:"")
        }
    }

    /**
     * 更新用户反馈意见
     * @param feedbackContent 反馈内容
     * @param feedbackContact 反馈联系方式
     * @param photo_name 已上传的反馈图片名，可为空
     */
    private suspend fun requestCommitFeedback(feedbackContent: String, feedbackContact: String, photo_name: String): ResultData<CommonBean> {
        val map = HashMap<String, String>()
        map["content"] = feedbackContent
        map["link"] = feedbackContact
        if (!TextUtils.isEmpty(photo_name)) {
            map["photo_name"] = photo_name
        }
        val service = RetrofitClient.getInstance().service
        val feedbackRes = service.commitFeedback(headerValue, map)
        return if (feedbackRes.ok == 1)
        {
            // Success wraps the whole reply object rather than a data field.
            ResultData.Success(feedbackRes)
        } else {
            ResultData.ErrorMessage(feedbackRes.msg?:"")
        }
    }




    /**
     * 微信登录
     *
     * @param code 微信授权code
     */
    private suspend fun requestBindWx(code: String): ResultData<LoginResponse> {

        val service = RetrofitClient.getInstance().service
        val bindRes = service.bindWx(headerValue, code)
        return if (bindRes.ok == 1) { //登录成功，保存登录信息并更新请求头
            // As in requestLogin, all four values are written before updateApiHeadValue, which
            // reads them back from SpUtils to sign the new header.
            SpUtils.saveLong("user_id", bindRes.data.user_id)
            SpUtils.saveString("access_token", bindRes.data.login_access_token)
            SpUtils.saveString("secret_key", bindRes.data.secret_key)
            SpUtils.saveString("user_uuid", bindRes.data.uuid)
            updateApiHeadValue(TimeUtils.getCurrentTimeStamp())
            ResultData.Success(bindRes.data)
        } else {
            ResultData.ErrorMessage(bindRes.msg?:"")
        }
    }

    /**
     * 反馈上传意见图片
     * */
    private suspend fun requestCommitFeedbackImg(body: MultipartBody.Part): ResultData<FeedbackImgResponse> {
        val service = RetrofitClient.getInstance().service
        val imgRes = service.commitFeedBackImg(headerValue, body)
        return if (imgRes.ok == 1)
        {
            // The uploaded image data is returned on ok 1; callers pass it on as photo_name when
            // they commit feedback.
            ResultData.Success(imgRes.data)
        } else {
            ResultData.ErrorMessage(imgRes.msg?:"")
        }
    }



    /**
     * 获取新版商品页信息
     */
    private suspend fun requestNewGoodsDetail(goodsId: String): ResultData<NewGoodsDetailResponse> {
        val service = RetrofitClient.getInstance().service
        // The goods id is sent as a single string argument, not through a field map.
        val goodsRes = service.getNewGoodsDetail(headerValue, goodsId)
        return if (goodsRes.ok == 1)
        {
            ResultData.Success(goodsRes.data)
        } else {
            ResultData.ErrorMessage(goodsRes.msg?:"")
        }
    }

    /**
     * 绑定人的邀请码
     */
    private suspend fun requestBindInvite(invite_id: String): ResultData<CommonBean> {
        val service = RetrofitClient.getInstance().service
        // invite_id is forwarded unchanged, and the whole reply is returned as CommonBean on
        // success.
        val inviteRes = service.bindInvite(headerValue, invite_id)
        return if (inviteRes.ok == 1)
        {
            ResultData.Success(inviteRes)
        } else {
            ResultData.ErrorMessage(inviteRes.msg?:"")
        }
    }


    //领完签到奖励
    private suspend fun requestFinishNewReward(type: Int): ResultData<MyResponse<NewRewardBean>> {
        val result =
            RetrofitClient.instance.service.finishNewReward(headerValue, type.toString())
        // these status codes besides 1 still count as a handled reward result
        return if (result.ok == 1 || result.ok == 256 || result.ok == 302 || result.ok == 298) {
            // The full MyResponse is returned, so the caller can see which of the four accepted
            // codes arrived.
            ResultData.Success(result)
        } else {
            ResultData.ErrorMessage(result.msg ?: "")
        }
    }

    //每日登录签到
    private suspend fun requestFinishDailyReward(type: Int): ResultData<MyResponse<DayRewardBean>> {
        val result =
            RetrofitClient.instance.service.finishDailyReward(headerValue, type.toString())
        // these status codes besides 1 still count as a handled reward result
        return if (result.ok == 1 || result.ok == -1 || result.ok == 301 || result.ok == 296) {
            // The whole reply is returned for all four accepted codes, including -1, so ok must be
            // read by the caller.
            ResultData.Success(result)
        } else {
            ResultData.ErrorMessage(result.msg ?: "")
        }
    }

    //发送验证码
    private suspend fun requestAcquirePhoneVerify(phoneNum: String): ResultData<CommonBean> {
        val result =
            RetrofitClient.instance.service.acquirePhoneVerify(headerValue, phoneNum)
        // Only code 1 counts as success for sending the verification code; the whole reply is
        // returned.
        return if (result.ok == 1) {
            ResultData.Success(result)
        } else {
            ResultData.ErrorMessage(result.msg ?: "")
        }
    }

    //绑定手机号
    private suspend fun requestBindPhone(phoneNum: String, phoneVerify: String): ResultData<CommonBean> {
        val result =
            RetrofitClient.instance.service.bindPhone(headerValue, phoneNum, phoneVerify)
        // Success returns the whole reply. This binding does not update stored credentials or the
        // header.
        return if (result.ok == 1) {
            ResultData.Success(result)
        } else {
            ResultData.ErrorMessage(result.msg ?: "")
        }
    }

    //获取邀请码
    private suspend fun requestInviteCode(type: Int): ResultData<CodeResponse>{
        // type is converted to a string, and only the code data is returned on ok 1.
        val result = RetrofitClient.instance.service.getCode(headerValue,type.toString())
        return if(result.ok == 1){
            ResultData.Success(result.data)
        }else{
            ResultData.ErrorMessage(result.msg ?: "")
        }
    }

    //获取收益记录
    private suspend fun requestEarningsRecordList(page: Int): ResultData<EarningsRecordResponse>{
        val result = RetrofitClient.instance.service.getEarningsRecordList(headerValue,page.toString())
        return if(result.ok == 1){
            ResultData.Success(result.data)
        }else{
            ResultData.ErrorMessage(result.msg ?: "")
        }
    }

    //获取商城子订单
    private suspend fun requestGoodsOrder(currentPage: Int,currentTabPosition:Int): ResultData<GoodsOrderResponse>{
        // The page and the tab index are both sent as strings in that order.
        val result = RetrofitClient.instance.service.getGoodsOrder(headerValue,currentPage.toString(),currentTabPosition.toString())
        return if(result.ok == 1){
            ResultData.Success(result.data)
        }else{
            ResultData.ErrorMessage(result.msg ?: "")
        }
    }

    //二次支付
    private suspend fun requestSecondOrderPay(orderId:String,pay_type:String): ResultData<GoodsPayResponse>{
        // orderId and pay_type are forwarded as given. The payment data is returned on ok 1.
        val result = RetrofitClient.instance.service.secondOrderPay(headerValue,orderId,pay_type)
        return if(result.ok == 1){
            ResultData.Success(result.data)
        }else{
            ResultData.ErrorMessage(result.msg ?: "")
        }
    }

    //获取幸运转盘信息
    private suspend fun requestLuckyWheelInfo(): ResultData<LuckyWheelInfoResponse>{
        // Only the wheel data is returned on ok 1; other codes give the server msg or "".
        val result = RetrofitClient.instance.service.getLuckyWheelInfo(headerValue)
        return if(result.ok == 1){
            ResultData.Success(result.data)
        }else{
            ResultData.ErrorMessage(result.msg ?: "")
        }
    }

    //抽奖
    private suspend fun requestDrawReward(): ResultData<MyResponse<DrawRewardResponse>> {
        val result = RetrofitClient.instance.service.drawReward(headerValue)
        // Every reply that arrives is wrapped as Success without any ok check.
        return ResultData.Success(result)
    }

    //获取提现信息
    private suspend fun requestExtractInfo(): ResultData<ExtractPageResponse>{
        val result = RetrofitClient.instance.service.getExtractInfo(headerValue)
        return if(result.ok == 1){
            ResultData.Success(result.data)
        }else{
            ResultData.ErrorMessage(result.msg ?: "")
        }
    }


    // Codes 30017 and 97 are also handed back as a success so the caller can inspect them
    private suspend fun requestExtractMoney(payType: Int, type: Int): ResultData<MyResponse<ExtractMoneyResponse>> {
        // payType and type are sent as strings, in that order.
        val response = RetrofitClient.getInstance().service.extractMoney(headerValue, payType.toString(), type.toString())
        return when (response.ok) {
            1, 30017, 97 -> ResultData.Success(response)
            else -> ResultData.ErrorMessage(response.msg ?: "")
        }
    }

    private suspend fun requestWithdrawRecord(page: Int): ResultData<WithdrawRecordResponse> {
        // Only ok 1 returns the record data; every other code becomes an ErrorMessage.
        val response = RetrofitClient.getInstance().service.getWithdrawRecord(headerValue, page.toString())
        return when (response.ok) {
            1 -> ResultData.Success(response.data)
            else -> ResultData.ErrorMessage(response.msg ?: "")
        }
    }

    private suspend fun requestEatClock(): ResultData<EatClockResponse> {
        // Only ok 1 returns the clock data; other codes give the server msg or "".
        val response = RetrofitClient.getInstance().service.eatClock(headerValue)
        return when (response.ok) {
            1 -> ResultData.Success(response.data)
            else -> ResultData.ErrorMessage(response.msg ?: "")
        }
    }

    private suspend fun requestShareSuccessReward(): ResultData<ShareSuccessRewardResponse> {
        // Only ok 1 returns the reward data; other codes give the server msg or "".
        val response = RetrofitClient.getInstance().service.getShareSuccessReward(headerValue)
        return when (response.ok) {
            1 -> ResultData.Success(response.data)
            else -> ResultData.ErrorMessage(response.msg ?: "")
        }
    }

    private suspend fun requestDayRedInfo(): ResultData<DayRedInfoResponse> {
        // Only ok 1 returns the red info data; other codes give the server msg or "".
        val response = RetrofitClient.getInstance().service.getDayRedInfo(headerValue)
        return when (response.ok) {
            1 -> ResultData.Success(response.data)
            else -> ResultData.ErrorMessage(response.msg ?: "")
        }
    }

    private suspend fun requestMakeAqrcode(type: Int, inviteType: Int): ResultData<MakeAqrcodeResponse> {
        // type and inviteType are both converted to strings, and only ok 1 returns the data.
        val response = RetrofitClient.getInstance().service.getMakeAqrcode(headerValue, type.toString(), inviteType.toString())
        return when (response.ok) {
            1 -> ResultData.Success(response.data)
            else -> ResultData.ErrorMessage(response.msg ?: "")
        }
    }

    private suspend fun requestUpdateMyStatus(mood: Int): ResultData<CommonBean> {
        // The mood value is sent as a string, and the whole reply is returned on success.
        val response = RetrofitClient.getInstance().service.updateMyStatus(headerValue, mood.toString())
        return when (response.ok) {
            1 -> ResultData.Success(response)
            else -> ResultData.ErrorMessage(response.msg ?: "")
        }
    }

    // Refreshes the header first; the reply is always passed on unchecked
    private suspend fun requestConfigBase(): ResultData<MyResponse<ConfigBaseResponse>> {
        updateApiHeadValue(TimeUtils.getCurrentTimeStamp())
        // A null channel is sent as "" here, while requestLogin asserts the channel with !!.
        val response = RetrofitClient.getInstance().service.getConfigBase(headerValue, CommonUtils.getChannel(MyApp.CONTEXT) ?: "")
        return ResultData.Success(response)
    }

    private suspend fun requestDiaryByDate(curDate: String?): ResultData<DiaryByDateResponse> {
        // curDate may be null and is passed to the service unchanged.
        val response = RetrofitClient.getInstance().service.getDiaryByDate(headerValue, curDate)
        return when (response.ok) {
            1 -> ResultData.Success(response.data)
            else -> ResultData.ErrorMessage(response.msg ?: "")
        }
    }

    private suspend fun requestChangeSymptom(symptomHead: String?, symptomAbdomen: String?, symptomWaist: String?, symptomAll: String?, symptomOther: String?): ResultData<CommonBean> {
        // The five nullable symptom texts are forwarded unchanged after headerValue.
        val response = RetrofitClient.getInstance().service.changeSymptom(
            headerValue, symptomHead, symptomAbdomen, symptomWaist, symptomAll, symptomOther
        )
        return when (response.ok) {
            1 -> ResultData.Success(response)
            else -> ResultData.ErrorMessage(response.msg ?: "")
        }
    }

    private suspend fun requestUpdateTemperature(temperature: String?): ResultData<CommonBean>{
        // The temperature text is sent as given, with no parsing or range check here.
        val response = RetrofitClient.getInstance().service.updateTemperature(headerValue, temperature)
        return when (response.ok){
            1 -> ResultData.Success(response)
            else -> ResultData.ErrorMessage(response.msg ?: "")
        }
    }

    // Request functions that call the remote API for subsidy goods, comment rewards, diaries,
    // uploads and clock match/withdraw/pay actions.
    // Each one sends the request and maps the response into a ResultData value.

    //获取补贴商品更多
    internal suspend fun requestSubsidyGoods(pageFind: Int, curCategoryId: Int): ResultData<SubsidyMoreResponse> {
        // The cast to SubsidyMoreResponse throws when data is null or of another type.
        var response = RetrofitClient.instance.service.getSubsidyGoods(headerValue,pageFind.toString(),curCategoryId.toString())
        return if (response.ok==1){
            ResultData.Success(response.data as SubsidyMoreResponse)
        }else{
            ResultData.ErrorMessage(msg = response.msg?:"")
        }
    }

    //获取评论奖励
    internal suspend fun requestCommentReward(): ResultData<CommentRewardResponse> {
        // The server timestamp is fetched with the current header but, unlike in requestUuid, the
        // header is not rebuilt with it. A missing timestamp, user id or token becomes "null"
        // inside the signature.
        var timeStampRes = RetrofitClient.instance.service.getLoginTimeStamp(headerValue)
        // sign = MD5(userId + salt + timestamp + token)
        var response = RetrofitClient.instance.service.getCommentReward(headerValue,timeStampRes.data?.timeStamp.toString(),MD5.getMD5(UserInfoUtils.getLoginData()?.user_id.toString() + "YOUR_SIGN_SALT"+timeStampRes.data?.timeStamp.toString() + UserInfoUtils.getLoginData()?.login_access_token.toString()))
        return if (response.ok==1){
            // The cast throws if the reward data is null, rather than returning an ErrorMessage.
            ResultData.Success(response.data as CommentRewardResponse)
        }else{
            ResultData.ErrorMessage(msg = response.msg?:"")
        }
    }

    //删除日记
    internal suspend fun requestDeleteDiary(date:String): ResultData<CommonBean> {
        // The date is sent as given, and the whole reply is returned on ok 1.
        var bean = RetrofitClient.instance.service.deleteDiary(headerValue,date)
        return if (bean.ok==1){
            ResultData.Success(bean)
        }else{
            ResultData.ErrorMessage(msg = bean.msg?:"")
        }
    }

    //写日记
    internal suspend fun requestSaveDiary(dateValue: String, content: String, photoName: List<String>?, symptom: String): ResultData<CommonBean> {
        // Joins the names with commas: ["a.jpg"] gives "a.jpg" and ["a.jpg", "b.jpg"] gives
        // "a.jpg,b.jpg". A null or empty list sends "".
        var photoValue = ""
        photoName?.let {
            if (it.size>0){
                var count=0
                for (value in it){
                    if (count==0){
                        photoValue += value
                    }else{
                        photoValue += ","+value
                    }
                    count ++
                }
            }
        }
        // The joined photo string goes between content and symptom, in the order the service
        // expects.
        var bean = RetrofitClient.instance.service.saveDiary(headerValue,dateValue,content,photoValue,symptom)
        return if (bean.ok==1){
            ResultData.Success(bean)
        }else{
            ResultData.ErrorMessage(msg = bean.msg?:"")
        }
    }

    //日记列表
    internal suspend fun requestDiaryList(pageFind: Int): ResultData<DiaryListResponse> {
        // The page is sent as a string, and the data is cast to DiaryListResponse on success.
        var response = RetrofitClient.instance.service.getDiaryList(headerValue,pageFind.toString())
        return if (response.ok==1){
            ResultData.Success(response.data as DiaryListResponse)
        }else{
            ResultData.ErrorMessage(msg = response.msg?:"")
        }
    }

    //上传日记图片
    internal suspend fun requestUploadDiaryImg(requestImg:MultipartBody.Part): ResultData<UploadDiaryResponse> {
        // The multipart part goes out unchanged, and the reply data is cast to
        // UploadDiaryResponse.
        var response = RetrofitClient.instance.service.uploadDiaryImg(headerValue,requestImg)
        return if (response.ok==1){
            ResultData.Success(response.data as UploadDiaryResponse)
        }else{
            ResultData.ErrorMessage(msg = response.msg?:"")
        }
    }

    //获取打卡信息
    internal suspend fun requestClockMatchInfo(currentSelected: Int): ResultData<ClockMatchInfoResponse> {
        // currentSelected picks the path: 1 gives match/matchInfo, 2 gives match/fiveInfo and 3
        // gives match/tenInfo. Any other value leaves it "" and the request is still sent.
        var actionName = when(currentSelected){
            1-> "match/matchInfo"
            2-> "match/fiveInfo"
            3-> "match/tenInfo"
            else-> ""
        }
        // The path is passed as the first argument, before headerValue, so the same service method
        // serves all three endpoints.
        var response = RetrofitClient.instance.service.getClockMatchInfo(actionName, headerValue)
        return if (response.ok==1){
            ResultData.Success(response.data as ClockMatchInfoResponse)
        }else{
            ResultData.ErrorMessage(msg = response.msg?:"")
        }
    }

    //打卡提现
    internal suspend fun requestWithdrawClockReward(currentSelected: Int, payType: String): ResultData<ClockWithdrawResponse> {
        // The same 1 to 3 selector picks the withdraw path. For example, 3 gives match/tenExtract,
        // and other values give "".
        var actionName = when(currentSelected){
            1-> "match/matchExtract"
            2-> "match/fiveExtract"
            3-> "match/tenExtract"
            else-> ""
        }

        // payType is forwarded as text, and the reply data is cast to ClockWithdrawResponse on ok
        // 1.
        val response = RetrofitClient.instance.service.withdrawClockReward(actionName, headerValue, payType)
        return if (response.ok==1){
            ResultData.Success(response.data as ClockWithdrawResponse)
        }else{
            ResultData.ErrorMessage(msg = response.msg?:"")
        }
    }

    //打卡支付报名
    internal suspend fun requestClockPay(currentSelected: Int, curPayWay: String): ResultData<ClockPayResponse> {
        // For example, 1 gives match/matchSign. Any value outside 1 to 3 sends the sign-up request
        // with an empty path.
        var actionName = when(currentSelected){
            1-> "match/matchSign"
            2-> "match/fiveSign"
            3-> "match/tenSign"
            else-> ""
        }
        // curPayWay is sent as given, and the reply data is cast to ClockPayResponse on success.
        val response = RetrofitClient.instance.service.clockPay(actionName, headerValue, curPayWay)
        return if (response.ok==1){
            ResultData.Success(response.data as ClockPayResponse)
        }else{
            ResultData.ErrorMessage(msg = response.msg?:"")
        }
    }


    private suspend fun requestClockIn(currentSelected: Int, requestClockDate: Int?): ResultData<CommonBean> {
        // endpoint path depends on the selected clock-in type
        val url = when (currentSelected) {
            1 -> "match/matchClock"
            2 -> "match/fiveClock"
            3 -> "match/tenClock"
            else -> ""
        }
        // A null requestClockDate is sent as the text "null", because toString on a nullable Int
        // returns that.
        val response = RetrofitClient.getInstance().service.clockIn(url, headerValue, requestClockDate.toString())
        if (response.ok == 1) {
            return ResultData.Success(response)
        }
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
        // The page is sent as a string, and only the record data is returned on ok 1.
        val response = RetrofitClient.getInstance().service.getClockRecord(url, headerValue, pageFind.toString())
        if (response.ok == 1) {
            return ResultData.Success(response.data)
        }
        return ResultData.ErrorMessage(response.msg ?: "")
    }

    private suspend fun requestBuyVip(pay_type: Int): ResultData<VipOrderResponse> {
        // pay_type is converted to its decimal string, and the order data is returned on ok 1.
        val response = RetrofitClient.getInstance().service.buyVip(headerValue, pay_type.toString())
        if (response.ok == 1) {
            return ResultData.Success(response.data)
        }
        return ResultData.ErrorMessage(response.msg ?: "")
    }

    private suspend fun requestVipInfo(): ResultData<VipDetailResponse> {
        // Only ok 1 returns the VIP detail data; other codes give the server msg or "".
        val response = RetrofitClient.getInstance().service.getVipInfo(headerValue)
        if (response.ok == 1) {
            return ResultData.Success(response.data)
        }
        return ResultData.ErrorMessage(response.msg ?: "")
    }

    private suspend fun requestVipList(currVipGoodsPag: Int): ResultData<VipGoodsListResponse> {
        // The VIP goods page number is sent as a string.
        val response = RetrofitClient.getInstance().service.getVipList(headerValue, currVipGoodsPag.toString())
        if (response.ok == 1) {
            return ResultData.Success(response.data)
        }
        return ResultData.ErrorMessage(response.msg ?: "")
    }

    private suspend fun requestVipGoodsDetail(goodsId: String): ResultData<VipGoodsDetailResponse> {
        // The goods id is forwarded unchanged, and only the detail data is returned on success.
        val response = RetrofitClient.getInstance().service.getVipGoodsDetail(headerValue, goodsId)
        if (response.ok == 1) {
            return ResultData.Success(response.data)
        }
        return ResultData.ErrorMessage(response.msg ?: "")
    }

    private suspend fun requestSignVideo(videoConStr: String): ResultData<SignVideoResponse> {
        // videoConStr is forwarded unchanged to the signVideo endpoint.
        val response = RetrofitClient.getInstance().service.signVideo(headerValue, videoConStr)
        if (response.ok == 1) {
            return ResultData.Success(response.data)

        }
        return ResultData.ErrorMessage(response.msg ?: "")
    }

    private suspend fun requestFinishEatVideo(videoConStr: String): ResultData<SignVideoResponse> {
        // This uses the eatVideo endpoint but maps its reply exactly like requestSignVideo.
        val response = RetrofitClient.getInstance().service.eatVideo(headerValue, videoConStr)
        if (response.ok == 1) {
            return ResultData.Success(response.data)

        }
        return ResultData.ErrorMessage(response.msg ?: "")
    }

    private suspend fun requestSignMensesInfo(): ResultData<MensSignResponse> {
        // Only ok 1 returns the sign-in data. Unlike requestMensSign, code 298 gets no special
        // message here.
        val response = RetrofitClient.getInstance().service.getSignMensesInfo(headerValue)
        if (response.ok == 1) {
            return ResultData.Success(response.data)
        }
        return ResultData.ErrorMessage(response.msg ?: "")
    }

    private suspend fun requestBindAliPay(authCode: String?): ResultData<LoginResponse> {
        // A null authCode throws at !! before the request is sent.
        val response = RetrofitClient.getInstance().service.bindAliPay(headerValue, authCode!!)
        if (response.ok == 1) {
            //保存用户信息
            SpUtils.clear()
            // SpUtils.clear() above wipes every stored key before these writes, so the writes must
            // follow it. updateApiHeadValue must run last so the header is signed with the new
            // user id, secret key and token.
            UserInfoUtils.setLoginData(response.data)
            SpUtils.saveString("user_uuid", response.data.uuid)
            SpUtils.saveLong("user_id", response.data.user_id)
            SpUtils.saveString("access_token", response.data.login_access_token)
            SpUtils.saveString("secret_key", response.data.secret_key)
            updateApiHeadValue(TimeUtils.getCurrentTimeStamp())
            return ResultData.Success(response.data)
        }
        return ResultData.ErrorMessage(response.msg ?: "")
    }
}
