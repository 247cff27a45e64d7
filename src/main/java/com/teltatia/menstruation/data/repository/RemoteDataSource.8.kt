package com.teltatia.menstruation.data.repository

import com.teltatia.menstruation.data.CodeResponse
import com.teltatia.menstruation.data.DayRewardBean
import com.teltatia.menstruation.data.DrawRewardResponse
import com.teltatia.menstruation.data.EarningsRecordResponse
import com.teltatia.menstruation.data.ExtractPageResponse
import com.teltatia.menstruation.data.GoodsOrderResponse
import com.teltatia.menstruation.data.GoodsPayResponse
import com.teltatia.menstruation.data.LuckyWheelInfoResponse
import com.teltatia.menstruation.data.NewRewardBean
import com.teltatia.menstruation.data.bean.CommonBean
import com.teltatia.menstruation.net.MyResponse
import com.teltatia.menstruation.net.ResultData
import com.teltatia.menstruation.net.RetrofitClient

class RemoteDataSource {
    /**
     * Every request below sends this as its first argument, so it must be assigned before any
     * call; reading it unassigned throws UninitializedPropertyAccessException.
     */
    private lateinit var headerValue: String

    //领完签到奖励
    private suspend fun requestFinishNewReward(type: Int): ResultData<MyResponse<NewRewardBean>> {
        val result =
            RetrofitClient.instance.service.finishNewReward(headerValue, type.toString())
        // these status codes besides 1 still count as a handled reward result
        return if (result.ok == 1 || result.ok == 256 || result.ok == 302 || result.ok == 298) {
            // The whole MyResponse is returned, not just data, so the caller can tell which of the
            // accepted ok codes came back.
            ResultData.Success(result)
        } else {
            // Any other ok code becomes an error; a null msg gives an empty message, not a null.
            ResultData.ErrorMessage(result.msg ?: "")
        }
    }

    //每日登录签到
    private suspend fun requestFinishDailyReward(type: Int): ResultData<MyResponse<DayRewardBean>> {
        val result =
            RetrofitClient.instance.service.finishDailyReward(headerValue, type.toString())
        // these status codes besides 1 still count as a handled reward result
        return if (result.ok == 1 || result.ok == -1 || result.ok == 301 || result.ok == 296) {
            // The whole MyResponse is kept so the caller can tell -1, 301 and 296 apart from 1.
            ResultData.Success(result)
        } else {
            ResultData.ErrorMessage(result.msg ?: "")
        }
    }

    //发送验证码
    private suspend fun requestAcquirePhoneVerify(phoneNum: String): ResultData<CommonBean> {
        val result =
            RetrofitClient.instance.service.acquirePhoneVerify(headerValue, phoneNum)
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
        return if (result.ok == 1) {
            ResultData.Success(result)
        } else {
            ResultData.ErrorMessage(result.msg ?: "")
        }
    }

    //获取邀请码
    private suspend fun requestInviteCode(type: Int): ResultData<CodeResponse>{
        val result = RetrofitClient.instance.service.getCode(headerValue,type.toString())
        return if(result.ok == 1){
            // Unlike the reward calls, only the payload is returned and the ok/msg envelope is
            // dropped.
            ResultData.Success(result.data)
        }else{
            ResultData.ErrorMessage(result.msg ?: "")
        }
    }

    //获取收益记录
    private suspend fun requestEarningsRecordList(page: Int): ResultData<EarningsRecordResponse>{
        // The page number is sent as text, so page 2 goes out as "2".
        val result = RetrofitClient.instance.service.getEarningsRecordList(headerValue,page.toString())
        return if(result.ok == 1){
            ResultData.Success(result.data)
        }else{
            ResultData.ErrorMessage(result.msg ?: "")
        }
    }

    //获取商城子订单
    private suspend fun requestGoodsOrder(currentPage: Int,currentTabPosition:Int): ResultData<GoodsOrderResponse>{
        // Both the page and the tab index are sent as their decimal text.
        val result = RetrofitClient.instance.service.getGoodsOrder(headerValue,currentPage.toString(),currentTabPosition.toString())
        return if(result.ok == 1){
            ResultData.Success(result.data)
        }else{
            ResultData.ErrorMessage(result.msg ?: "")
        }
    }

    //二次支付
    private suspend fun requestSecondOrderPay(orderId:String,pay_type:String): ResultData<GoodsPayResponse>{
        val result = RetrofitClient.instance.service.secondOrderPay(headerValue,orderId,pay_type)
        return if(result.ok == 1){
            ResultData.Success(result.data)
        }else{
            ResultData.ErrorMessage(result.msg ?: "")
        }
    }

    //获取幸运转盘信息
    private suspend fun requestLuckyWheelInfo(): ResultData<LuckyWheelInfoResponse>{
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
        // ok is not checked here, so any server status comes back as Success and the caller must
        // read result.ok itself.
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

}
