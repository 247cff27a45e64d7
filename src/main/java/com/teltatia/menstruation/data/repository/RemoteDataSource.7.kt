package com.teltatia.menstruation.data.repository

import android.text.TextUtils
import com.teltatia.menstruation.data.FeedbackImgResponse
import com.teltatia.menstruation.data.HomeInfoResponse
import com.teltatia.menstruation.data.LoginResponse
import com.teltatia.menstruation.data.NewGoodsDetailResponse
import com.teltatia.menstruation.data.NewUserRedResponse
import com.teltatia.menstruation.data.UpdateMensesResponse
import com.teltatia.menstruation.data.bean.CommonBean
import com.teltatia.menstruation.net.MyResponse
import com.teltatia.menstruation.net.ResultData
import com.teltatia.menstruation.net.RetrofitClient
import com.teltatia.menstruation.utils.MD5
import com.teltatia.menstruation.utils.SpUtils
import com.teltatia.menstruation.utils.TimeUtils
import okhttp3.MultipartBody
import java.util.HashMap

class RemoteDataSource {

    /**
     * Read by every request below; reading it before it is first assigned throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var headerValue: String
    /**
     * 获取用户uuid
     * */
    private suspend fun requestUuid(): String? {
        val service = RetrofitClient.getInstance().service

        val timeStampRes = service.getLoginTimeStamp(headerValue)

        timeStampRes.data?.let {
            // The header is refreshed with the server timestamp before the uuid call, so that call
            // goes out with the new header value.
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
            SpUtils.saveString("user_uuid", uuidRes.data?.uuid)
            // On success this may still be null if data is missing. On failure it returns an empty
            // string instead of null, and nothing is saved.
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
            ResultData.Success(redRes.data)
        } else {
            // A missing server message becomes an empty string, so ErrorMessage never holds null.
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
        val res = service.updateMenses(
                headerValue,
                mensDays?.split("天")!![0].toInt(),
                weekDays?.split("天")!![0].toInt(),
                year?.split("年")!![0],
                month?.split("月")!![0],
                day?.split("日")!![0]
        )
        // Code 297 is also passed back as Success, and the whole response is returned so the
        // caller can still read ok and msg.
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
        // The photo_name key is left out entirely when there is no uploaded image, so the server
        // never sees an empty name.
        if (!TextUtils.isEmpty(photo_name)) {
            map["photo_name"] = photo_name
        }
        val service = RetrofitClient.getInstance().service
        val feedbackRes = service.commitFeedback(headerValue, map)
        return if (feedbackRes.ok == 1)
        {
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
            // user_id and access_token are stored before the header update. requestUuid later
            // reads both from SpUtils to build its signature, so later calls use the new login.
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
        val inviteRes = service.bindInvite(headerValue, invite_id)
        return if (inviteRes.ok == 1)
        {
            ResultData.Success(inviteRes)
        } else {
            ResultData.ErrorMessage(inviteRes.msg?:"")
        }
    }
}
