package com.teltatia.menstruation.data.repository

import com.teltatia.menstruation.data.ClockMatchInfoResponse
import com.teltatia.menstruation.data.ClockPayResponse
import com.teltatia.menstruation.data.ClockWithdrawResponse
import com.teltatia.menstruation.data.CommentRewardResponse
import com.teltatia.menstruation.data.DiaryListResponse
import com.teltatia.menstruation.data.LoginResponse
import com.teltatia.menstruation.data.SubsidyMoreResponse
import com.teltatia.menstruation.data.UploadDiaryResponse
import com.teltatia.menstruation.data.bean.CommonBean
import com.teltatia.menstruation.data.bean.TimeStampBean
import com.teltatia.menstruation.net.ApiService
import com.teltatia.menstruation.net.MyResponse
import com.teltatia.menstruation.net.ResultData
import com.teltatia.menstruation.net.RetrofitClient
import com.teltatia.menstruation.utils.MD5
import com.teltatia.menstruation.utils.UserInfoUtils
import okhttp3.MultipartBody

// Request functions that call the remote API for subsidy goods, comment rewards, diaries,
// uploads and clock match/withdraw/pay actions.
// Each one sends the request and maps the response into a ResultData value.
class RemoteDataSource{
    /**
     * Must be assigned before any request runs; reading an unset lateinit property throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var headerValue:String

    //获取补贴商品更多
    internal suspend fun requestSubsidyGoods(pageFind: Int, curCategoryId: Int): ResultData<SubsidyMoreResponse> {
        var response = RetrofitClient.instance.service.getSubsidyGoods(headerValue,pageFind.toString(),curCategoryId.toString())
        // Only ok == 1 counts as success; any other value becomes ErrorMessage, with a null msg
        // sent on as an empty string.
        return if (response.ok==1){
            // The cast throws if data is null or of another type.
            ResultData.Success(response.data as SubsidyMoreResponse)
        }else{
            ResultData.ErrorMessage(msg = response.msg?:"")
        }
    }

    //获取评论奖励
    internal suspend fun requestCommentReward(): ResultData<CommentRewardResponse> {
        // The server timestamp is fetched first because the sign below hashes the same value that
        // is sent alongside it.
        var timer = RetrofitClient.instance.service.getLoginTimeStamp(headerValue)
        // sign = MD5(userId + salt + timestamp + token)
        var response = RetrofitClient.instance.service.getCommentReward(headerValue,timer.data?.timeStamp.toString(),MD5.getMD5(UserInfoUtils.getLoginData()?.user_id.toString() + "YOUR_SIGN_SALT"+timer.data?.timeStamp.toString() + UserInfoUtils.getLoginData()?.login_access_token.toString()))
        return if (response.ok==1){
            ResultData.Success(response.data as CommentRewardResponse)
        }else{
            ResultData.ErrorMessage(msg = response.msg?:"")
        }
    }

    //删除日记
    internal suspend fun requestDeleteDiary(date:String): ResultData<CommonBean> {
        var bean = RetrofitClient.instance.service.deleteDiary(headerValue,date)
        return if (bean.ok==1){
            // The whole bean is returned because this call carries only status fields.
            ResultData.Success(bean)
        }else{
            ResultData.ErrorMessage(msg = bean.msg?:"")
        }
    }

    //写日记
    internal suspend fun requestSaveDiary(dateValue: String, content: String, photoName: List<String>?, symptom: String): ResultData<CommonBean> {
        // Photo names are joined with commas and no trailing separator, so ["a.jpg","b.jpg"]
        // becomes "a.jpg,b.jpg". A null or empty list sends an empty string.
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
        var bean = RetrofitClient.instance.service.saveDiary(headerValue,dateValue,content,photoValue,symptom)
        return if (bean.ok==1){
            ResultData.Success(bean)
        }else{
            ResultData.ErrorMessage(msg = bean.msg?:"")
        }
    }

    //日记列表
    internal suspend fun requestDiaryList(pageFind: Int): ResultData<DiaryListResponse> {
        var response = RetrofitClient.instance.service.getDiaryList(headerValue,pageFind.toString())
        return if (response.ok==1){
            ResultData.Success(response.data as DiaryListResponse)
        }else{
            ResultData.ErrorMessage(msg = response.msg?:"")
        }
    }

    //上传日记图片
    internal suspend fun requestUploadDiaryImg(requestImg:MultipartBody.Part): ResultData<UploadDiaryResponse> {
        var response = RetrofitClient.instance.service.uploadDiaryImg(headerValue,requestImg)
        return if (response.ok==1){
            ResultData.Success(response.data as UploadDiaryResponse)
        }else{
            ResultData.ErrorMessage(msg = response.msg?:"")
        }
    }

    //获取打卡信息
    internal suspend fun requestClockMatchInfo(currentSelected: Int): ResultData<ClockMatchInfoResponse> {
        // The selector 1, 2 or 3 picks the action path, and any other value gives an empty action
        // name.
        var actionName = when(currentSelected){
            1-> "match/matchInfo"
            2-> "match/fiveInfo"
            3-> "match/tenInfo"
            else-> ""
        }
        var response = RetrofitClient.instance.service.getClockMatchInfo(actionName, headerValue)
        return if (response.ok==1){
            ResultData.Success(response.data as ClockMatchInfoResponse)
        }else{
            ResultData.ErrorMessage(msg = response.msg?:"")
        }
    }

    //打卡提现
    internal suspend fun requestWithdrawClockReward(currentSelected: Int, payType: String): ResultData<ClockWithdrawResponse> {
        // This uses the same 1/2/3 numbering as requestClockMatchInfo, so a selection reads from
        // and withdraws against the same match.
        var actionName = when(currentSelected){
            1-> "match/matchExtract"
            2-> "match/fiveExtract"
            3-> "match/tenExtract"
            else-> ""
        }

        val response = RetrofitClient.instance.service.withdrawClockReward(actionName, headerValue, payType)
        return if (response.ok==1){
            ResultData.Success(response.data as ClockWithdrawResponse)
        }else{
            ResultData.ErrorMessage(msg = response.msg?:"")
        }
    }

    //打卡支付报名
    internal suspend fun requestClockPay(currentSelected: Int, curPayWay: String): ResultData<ClockPayResponse> {
        // This uses the same 1/2/3 numbering again, so sign-up, info and withdraw stay on the same
        // match.
        var actionName = when(currentSelected){
            1-> "match/matchSign"
            2-> "match/fiveSign"
            3-> "match/tenSign"
            else-> ""
        }
        val response = RetrofitClient.instance.service.clockPay(actionName, headerValue, curPayWay)
        return if (response.ok==1){
            ResultData.Success(response.data as ClockPayResponse)
        }else{
            ResultData.ErrorMessage(msg = response.msg?:"")
        }
    }
}
