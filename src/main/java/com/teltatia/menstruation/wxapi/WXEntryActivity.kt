/*
 * Receives the WeChat SDK's callbacks for login and share requests and turns each result into an
 * RxBus event for the rest of the app. onCreate and onNewIntent pass the incoming intent to the
 * shared wxApi with this activity as handler, and the SDK then calls onResp. onResp picks a branch
 * by response type, posts a WeChatLoginEvent or WeChatShareEvent, and finishes the activity. On
 * any failed login, the shared loginTask is reset to 0 before the failure event is posted.
 */
package com.teltatia.menstruation.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.teltatia.menstruation.event.WeChatLoginEvent
import com.teltatia.menstruation.event.WeChatShareEvent
import com.teltatia.menstruation.loginTask
import com.teltatia.menstruation.utils.RxBus
import com.teltatia.menstruation.utils.ToastUtils
import com.teltatia.menstruation.wxApi
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

class WXEntryActivity : Activity(), IWXAPIEventHandler {

    private val GetCodeRequest = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=APPID&secret=SECRET&code=CODE&grant_type=authorization_code"
    private val GetUserInfo = "https://api.weixin.qq.com/sns/userinfo?access_token=ACCESS_TOKEN&openid=OPENID"

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If handleIntent returns false, the activity finishes at once; otherwise it stays open
        // until onResp finishes it.
        if (!wxApi?.handleIntent(intent, this)!!) {
            finish()
        }
    }

    override fun onReq(req: BaseReq) {

    }

    /**
     * Response types other than login (1) and share (2) match no branch, so the activity is left
     * open for them.
     */
    override fun onResp(baseResp: BaseResp) {
        val type = baseResp.type
        val errCode = baseResp.errCode

        when (type) {
            RETURN_MSG_TYPE_LOGIN ->
                if (errCode == BaseResp.ErrCode.ERR_OK) {
                    // The cast relies on a type 1 response being a SendAuth.Resp. The success
                    // event carries this code, while every failure event carries null.
                    val code = (baseResp as SendAuth.Resp).code//即为所需的code
                    RxBus.getInstance().post(WeChatLoginEvent(true, code))
                    finish()
                } else if (errCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {
                    ToastUtils.show("用户取消授权")
                    // Each failed-login branch resets loginTask to 0 and posts the same false
                    // event with no code; the branches differ only in their toast text.
                    loginTask = 0
                    RxBus.getInstance().post(WeChatLoginEvent(false, null))
                    finish()
                } else if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                    ToastUtils.show("用户取消登录")
                    loginTask = 0
                    RxBus.getInstance().post(WeChatLoginEvent(false, null))
                    finish()
                } else {
                    ToastUtils.show("登录失败")
                    loginTask = 0
                    RxBus.getInstance().post(WeChatLoginEvent(false, null))
                    finish()
                }
            RETURN_MSG_TYPE_SHARE -> {
                when (errCode) {
                    // Only success posts true. Cancel, denial and any other error code all post
                    // false, so subscribers cannot tell them apart.
                    BaseResp.ErrCode.ERR_OK ->
                        RxBus.getInstance().post(WeChatShareEvent(true))
                    BaseResp.ErrCode.ERR_USER_CANCEL ->
                        RxBus.getInstance().post(WeChatShareEvent(false))
                    BaseResp.ErrCode.ERR_AUTH_DENIED ->
                        RxBus.getInstance().post(WeChatShareEvent(false))
                    else ->
                        RxBus.getInstance().post(WeChatShareEvent(false))
                }
                finish()
            }
        }
    }

    /**
     * Handles an intent delivered to an already running instance in the same way as onCreate.
     * Unlike WXPayEntryActivity, it does not store the new intent with setIntent.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (!wxApi?.handleIntent(intent, this)!!) {
            finish()
        }
    }

    override fun onBackPressed() {
        //阻止手机自带返回键
    }

    /**
     * Compared with BaseResp.type to tell which kind of request a response answers.
     */
    companion object {
        private val RETURN_MSG_TYPE_SHARE = 2//分享
        private val RETURN_MSG_TYPE_LOGIN = 1//登录
    }
}
