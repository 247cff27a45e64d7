/*
 * Receives the WeChat SDK's payment result and reports it to the app. The shared wxApi is copied
 * into api at creation and used to dispatch both the launching intent and any later one to onResp.
 * A response of type 5 shows a toast and finishes the activity. Only success posts a
 * WeChatPayEvent; cancel and failure post no event and instead reset the shared payStatus to 0.
 */
package com.teltatia.menstruation.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.teltatia.menstruation.event.WeChatPayEvent
import com.teltatia.menstruation.payStatus
import com.teltatia.menstruation.utils.RxBus
import com.teltatia.menstruation.utils.ToastUtils
import com.teltatia.menstruation.wxApi
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    /**
     * Stays null if wxApi was null at creation. In that case no intent is handled and the activity
     * never finishes itself.
     */
    private var api: IWXAPI? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = wxApi
        if (api != null) {
            api!!.handleIntent(intent, this)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Makes getIntent return the newest intent rather than the one that first started the
        // activity.
        setIntent(intent)
        if (api != null) {
            api!!.handleIntent(intent, this)
        }

    }

    override fun onReq(req: BaseReq) {

    }

    override fun onResp(resp: BaseResp) {
        val type = resp.type
        val errCode = resp.errCode

        // Responses of any other type are ignored and leave the activity open.
        if (type == RETURN_MSG_TYPE_PAY) {//支付完成回调
            if (errCode == BaseResp.ErrCode.ERR_OK) {//支付成功
                ToastUtils.show("支付成功")
                RxBus.getInstance().post(WeChatPayEvent(true))
                finish()
            } else if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {//已经取消
                ToastUtils.show("已经取消")
                payStatus = 0
                finish()
            } else {//支付失败
                ToastUtils.show("支付失败")
                payStatus = 0
                finish()
            }
        }
    }

    companion object {
        private val RETURN_MSG_TYPE_PAY = 5
    }
}
