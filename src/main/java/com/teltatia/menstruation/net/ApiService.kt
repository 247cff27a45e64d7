/*
 * Declares the app's HTTP API as Retrofit suspend functions, all sent as POST. It covers login and
 * account binding, configuration, daily and lucky-wheel rewards, menstrual-cycle records, diaries,
 * feedback, goods and VIP orders, withdrawals and clock-in. Every call carries the caller-supplied
 * ua header. Most endpoints reply with MyResponse wrapping a typed payload. Simple actions return
 * CommonBean, while getLoginTimeStamp and getUuid return TimeStampBean and UuidBean directly.
 * login needs a uuid field alongside timeStamp and sign, the same two fields getUuid sends.
 */
package com.teltatia.menstruation.net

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
import com.teltatia.menstruation.data.bean.UuidBean

import okhttp3.MultipartBody

import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Url

/**
 * Wire names come from the annotations, not the Kotlin parameter names: updateMenses sends
 * mensDays as day_number and weekDays as cycle, and Int values go out as their decimal text.
 * home/makeAqrcode backs both getCode and getMakeAqrcode. jingqi/addMensesBase backs
 * changeSymptom, updateTemperature and updateMyStatus, each sending only its own fields; Retrofit
 * drops a Field whose value is null, so passing null for a symptom omits it. The Url methods take
 * their path at call time, resolved against the base URL when relative. Because these are suspend
 * functions returning bodies, a non-2xx status throws HttpException.
 */
interface ApiService {
    //获取时间戳
    @POST("login/timeStamp")
    suspend fun getLoginTimeStamp(@Header("ua") apiHeadValue: String): TimeStampBean

    //获取登录uuid
    @FormUrlEncoded
    @POST("login/getUuid")
    suspend fun getUuid(
        @Header("ua") apiHeadValue: String,
        @Field("timeStamp") timeStamp: String,
        @Field("sign") sign: String
    ): UuidBean

    //一键登录
    @FormUrlEncoded
    @POST("login/code")
    suspend fun login(
        @Header("ua") apiHeadValue: String,
        @Field("timeStamp") timeStamp: String,
        @Field("sign") sign: String,
        @Field("uuid") uuid: String,
        @Field("userId") userId: String,
        @Field("pName") pName: String,
        @Field("channel") channel: String
    ): MyResponse<LoginResponse>

    //微信登录
    @FormUrlEncoded
    @POST("home/bindWX")
    suspend fun bindWx(
        @Header("ua") apiHeadValue: String,
        @Field("code") code: String
    ): MyResponse<LoginResponse>

    //绑定支付宝
    @FormUrlEncoded
    @POST("home/alipayBind")
    suspend fun bindAliPay(
        @Header("ua") apiHeadValue: String,
        @Field("authCode") authCode: String
    ): MyResponse<LoginResponse>

    //获取用户信息
    @POST("home/user")
    suspend fun updateUserInfo(@Header("ua") apiHeadValue: String): MyResponse<LoginResponse>

    //获取配置文件
    @FormUrlEncoded
    @POST("config/base")
    suspend fun getConfigBase(
        @Header("ua") apiHeadValue: String,
        @Field("channel") channel: String
    ): MyResponse<ConfigBaseResponse>

    //每日登录红包
    @FormUrlEncoded
    @POST("sleep/dayReward")
    suspend fun finishDailyReward(
        @Header("ua") apiHeadValue: String,
        @Field("type") type: String
    ): MyResponse<DayRewardBean>

    //获取签到信息
    @POST("sleep/signPage")
    suspend fun getSignInfo(@Header("ua") apiHeadValue: String): MyResponse<SignInfoResponse>

    //分享成功到账红包
    @POST("sleep/dayShareRed")
    suspend fun getShareSuccessReward(@Header("ua") apiHeadValue: String): MyResponse<ShareSuccessRewardResponse>

    //签到上传视频
    @FormUrlEncoded
    @POST("sleep/signVideo")
    suspend fun signVideo(
        @Header("ua") apiHeadValue: String,
        @Field("video_con_str") video_con_str: String
    ): MyResponse<SignVideoResponse>

    //新手引导完成
    @FormUrlEncoded
    @POST("sleep/newReward")
    suspend fun finishNewReward(
        @Header("ua") apiHeadValue: String,
        @Field("type") type: String
    ): MyResponse<NewRewardBean>

    //提现信息展示
    @POST("home/extractPage")
    suspend fun getExtractInfo(@Header("ua") apiHeadValue: String): MyResponse<ExtractPageResponse>

    //立即转账提现
    @FormUrlEncoded
    @POST("home/extract")
    suspend fun extractMoney(
        @Header("ua") apiHeadValue: String,
        @Field("pay_type") pay_type: String,
        @Field("extract_id") extract_id: String
    ): MyResponse<ExtractMoneyResponse>

    //获取验证码
    @FormUrlEncoded
    @POST("home/getCode")
    suspend fun acquirePhoneVerify(
        @Header("ua") apiHeadValue: String,
        @Field("phone") type: String
    ): CommonBean

    //绑定手机号
    @FormUrlEncoded
    @POST("home/bindPhone")
    suspend fun bindPhone(
        @Header("ua") apiHeadValue: String,
        @Field("phone") phone_num: String,
        @Field("code") phone_verify: String
    ): CommonBean

    //获取邀请码
    @FormUrlEncoded
    @POST("home/makeAqrcode")
    suspend fun getCode(
        @Header("ua") apiHeadValue: String,
        @Field("type") type: String
    ): MyResponse<CodeResponse>

    //  月经记录页
    @POST("jingqi/getSignMensesInfo")
    suspend fun getSignMensesInfo(@Header("ua") apiHeadValue: String): MyResponse<MensSignResponse>

    //提交月经信息
    @FormUrlEncoded
    @POST("jingqi/updateMenses")
    suspend fun updateMenses(
        @Header("ua") apiHeadValue: String,
        @Field("day_number") mensDays: Int,
        @Field("cycle") weekDays: Int,
        @Field("year") year: String,
        @Field("month") month: String,
        @Field("day") day: String
    ): MyResponse<UpdateMensesResponse>

    //开始签到
    @POST("jingqi/drawMenses")
    suspend fun mensSign(@Header("ua") apiHeadValue: String): MyResponse<MensSignResponse>

    //转盘抽奖
    @POST("disk/draw")
    suspend fun drawReward(@Header("ua") apiHeadValue: String): MyResponse<DrawRewardResponse>

    //转盘信息
    @POST("disk/infos")
    suspend fun getLuckyWheelInfo(@Header("ua") apiHeadValue: String): MyResponse<LuckyWheelInfoResponse>

    //生成推广二维码
    @FormUrlEncoded
    @POST("home/makeAqrcode")
    suspend fun getMakeAqrcode(
        @Header("ua") apiHeadValue: String,
        @Field("type") type: String,
        @Field("invite_type") invite_type: String
    ): MyResponse<MakeAqrcodeResponse>

    //邀请好友
    @FormUrlEncoded
    @POST("sleep/bindInvite")
    suspend fun bindInvite(
        @Header("ua") apiHeadValue: String,
        @Field("invite_code") invite_id: String
    ): CommonBean

    //新人及福利商品
    @FormUrlEncoded
    @POST("seckill/goodsMore")
    suspend fun getSubsidyGoods(
        @Header("ua") apiHeadValue: String,
        @Field("page_find") page_find: String,
        @Field("category_id") category_id: String
    ): MyResponse<SubsidyMoreResponse>

    //开启新人红包
    @POST("sleep/newUserRed")
    suspend fun openNewRed(@Header("ua") apiHeadValue: String): MyResponse<NewUserRedResponse>

    //获取我的收益列表
    @FormUrlEncoded
    @POST("home/incomeList")
    suspend fun getEarningsRecordList(
        @Header("ua") apiHeadValue: String,
        @Field("page_find") page: String
    ): MyResponse<EarningsRecordResponse>

    //提现记录列表
    @FormUrlEncoded
    @POST("home/extractList")
    suspend fun getWithdrawRecord(
        @Header("ua") apiHeadValue: String,
        @Field("page_find") page_find: String
    ): MyResponse<WithdrawRecordResponse>

    //症状切换
    @FormUrlEncoded
    @POST("jingqi/addMensesBase")
    suspend fun changeSymptom(
        @Header("ua") apiHeadValue: String,
        @Field("symptom_head") symptomHead: String?,
        @Field("symptom_abdomen") symptomAbdomen: String?,
        @Field("symptom_waist") symptomWaist: String?,
        @Field("symptom_all") symptomAll: String?,
        @Field("symptom_other") symptomOther: String?
    ): CommonBean

    //体温切换
    @FormUrlEncoded
    @POST("jingqi/addMensesBase")
    suspend fun updateTemperature(
        @Header("ua") apiHeadValue: String,
        @Field("temperature") temperature: String?
    ): CommonBean

    //状态切换
    @FormUrlEncoded
    @POST("jingqi/addMensesBase")
    suspend fun updateMyStatus(
        @Header("ua") apiHeadValue: String,
        @Field("mood") mood: String
    ): CommonBean

    //添加日记
    @FormUrlEncoded
    @POST("jingqi/addDiary")
    suspend fun saveDiary(
        @Header("ua") apiHeadValue: String,
        @Field("date") dateValue: String,
        @Field("content") content: String,
        @Field("photo") photoValue: String,
        @Field("symptom_icon") symptom: String
    ): CommonBean

    //日记日期获取
    @FormUrlEncoded
    @POST("jingqi/getDiaryList")
    suspend fun getDiaryList(
        @Header("ua") apiHeadValue: String,
        @Field("page_find") page_find: String
    ): MyResponse<DiaryListResponse>

    //根据日期获取日记详情
    @FormUrlEncoded
    @POST("jingqi/getDiaryByDate")
    suspend fun getDiaryByDate(
        @Header("ua") apiHeadValue: String,
        @Field("date") date: String?
    ): MyResponse<DiaryByDateResponse>

    //上传图片
    @Multipart
    @POST("jingqi/uploadFile")
    suspend fun uploadDiaryImg(
        @Header("ua") apiHeadValue: String,
        @Part file: MultipartBody.Part
    ): MyResponse<UploadDiaryResponse>

    //删除日记
    @FormUrlEncoded
    @POST("jingqi/delDiary")
    suspend fun deleteDiary(
        @Header("ua") apiHeadValue: String,
        @Field("date") date: String
    ): CommonBean

    //获取反馈信息
    @FormUrlEncoded
    @POST("other/feedbackList")
    suspend fun getFeedbackList(
        @Header("ua") apiHeadValue: String,
        @Field("page_find") page_find: String
    ): MyResponse<FeedbackInfoResponse>

    //提交意见反馈
    @FormUrlEncoded
    @POST("other/feedbackAdd")
    suspend fun commitFeedback(
        @Header("ua") apiHeadValue: String,
        @FieldMap map: Map<String, String>
    ): CommonBean

    //上传反馈图片
    @Multipart
    @POST("other/feedbackPhoto")
    suspend fun commitFeedBackImg(
        @Header("ua") apiHeadValue: String,
        @Part feedback_img: MultipartBody.Part
    ): MyResponse<FeedbackImgResponse>

    //经期助手首页信息
    @POST("jingqi/home")
    suspend fun getHomeInfo(@Header("ua") apiHeadValue: String): MyResponse<HomeInfoResponse>

    //每日红包信息
    @POST("jingqi/dayRed")
    suspend fun getDayRedInfo(@Header("ua") apiHeadValue: String): MyResponse<DayRedInfoResponse>

    //商品详情
    @FormUrlEncoded
    @POST("goods/coinDetail")
    suspend fun getNewGoodsDetail(
        @Header("ua") apiHeadValue: String,
        @Field("goods_id") goods_id: String
    ): MyResponse<NewGoodsDetailResponse>

    //秒杀商品详情
    @FormUrlEncoded
    @POST("goods/seckillDetail")
    suspend fun getSeckillGoodsDetail(
        @Header("ua") apiHeadValue: String,
        @FieldMap map: Map<String, String>
    ): MyResponse<SeckillDetailResponse>

    //获取秒杀页面信息
    @FormUrlEncoded
    @POST("seckill/pageInfo")
    suspend fun getSeckillInfo(
        @Header("ua") apiHeadValue: String,
        @Field("category_id") curCategoryId: String
    ): MyResponse<SeckillInfoResponse>

    //vip商品列表-限时特价
    @FormUrlEncoded
    @POST("goods/vipList")
    suspend fun getVipList(
        @Header("ua") apiHeadValue: String,
        @Field("page_find") page_find: String
    ): MyResponse<VipGoodsListResponse>

    //VIP商品详情
    @FormUrlEncoded
    @POST("goods/vipDetail")
    suspend fun getVipGoodsDetail(
        @Header("ua") apiHeadValue: String,
        @Field("goods_id") goods_id: String
    ): MyResponse<VipGoodsDetailResponse>

    //商品下单
    @FormUrlEncoded
    @POST("goods/order")
    suspend fun placeOrder(
        @Header("ua") apiHeadValue: String,
        @FieldMap map: Map<String, String>
    ): MyResponse<GoodsPayResponse>

    //购买VIP
    @FormUrlEncoded
    @POST("home/vipOrder")
    suspend fun buyVip(
        @Header("ua") apiHeadValue: String,
        @Field("pay_type") pay_type: String
    ): MyResponse<VipOrderResponse>

    //VIP信息
    @POST("home/vipInfo")
    suspend fun getVipInfo(@Header("ua") apiHeadValue: String): MyResponse<VipDetailResponse>

    //评论送红包领取
    @FormUrlEncoded
    @POST("home/commentReward")
    suspend fun getCommentReward(
        @Header("ua") apiHeadValue: String,
        @Field("timeStamp") timeStamp: String,
        @Field("sign") sign: String
    ): MyResponse<CommentRewardResponse>

    //订单列表
    @FormUrlEncoded
    @POST("goods/orderList")
    suspend fun getGoodsOrder(
        @Header("ua") apiHeadValue: String,
        @Field("page_find") page_find: String,
        @Field("order_status") order_status: String
    ): MyResponse<GoodsOrderResponse>

    //商品订单支付
    @FormUrlEncoded
    @POST("goods/orderPay")
    suspend fun secondOrderPay(
        @Header("ua") apiHeadValue: String,
        @Field("order_id") orderId: String,
        @Field("pay_type") pay_type: String
    ): MyResponse<GoodsPayResponse>

    //吃饭提醒上传视频
    @FormUrlEncoded
    @POST("jingqi/eatVideo")
    suspend fun eatVideo(
        @Header("ua") apiHeadValue: String,
        @Field("video_con_str") video_con_str: String
    ): MyResponse<SignVideoResponse>

    //吃饭给红包
    @POST("jingqi/eatClock")
    suspend fun eatClock(@Header("ua") apiHeadValue: String): MyResponse<EatClockResponse>

    //打卡支付
    @FormUrlEncoded
    @POST
    suspend fun clockPay(
        @Url url: String,
        @Header("ua") apiHeadValue: String,
        @Field("pay_type") pay_type: String
    ): MyResponse<ClockPayResponse>

    //打卡奖励提现
    @FormUrlEncoded
    @POST
    suspend fun withdrawClockReward(
        @Url url: String,
        @Header("ua") apiHeadValue: String,
        @Field("pay_type") pay_type: String
    ): MyResponse<ClockWithdrawResponse>

    //打卡记录
    @FormUrlEncoded
    @POST
    suspend fun getClockRecord(
        @Url url: String,
        @Header("ua") apiHeadValue: String,
        @Field("page_find") page_find: String
    ): MyResponse<ClockRecordResponse>

    //打卡信息回显
    @POST
    suspend fun getClockMatchInfo(
        @Url url: String,
        @Header("ua") apiHeadValue: String
    ): MyResponse<ClockMatchInfoResponse>

    //日历签到
    @FormUrlEncoded
    @POST
    suspend fun clockIn(
        @Url url: String,
        @Header("ua") apiHeadValue: String,
        @Field("clock_date") clock_date: String
    ): CommonBean

}
