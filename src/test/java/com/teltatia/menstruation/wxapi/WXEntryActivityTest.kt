/*
 * Robolectric tests of the WeChat login reply. Each test hands WXEntryActivity a SendAuth.Resp, as
 * WeChat would send it, then checks three things: the toast, the backend's stored user and the
 * local login data. A successful reply must bind a WeChat id and a name starting with 微信用户
 * ("WeChat user"), and the My tab must show that name. A denied or cancelled reply must bind
 * nothing.
 */
package com.teltatia.menstruation.wxapi

import android.view.View
import android.widget.TextView
import com.teltatia.menstruation.AppTest
import com.teltatia.menstruation.AppTestCase
import com.teltatia.menstruation.R
import com.teltatia.menstruation.ui.fragment.my.myTab
import com.teltatia.menstruation.utils.UserInfoUtils
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast

class WXEntryActivityTest : AppTestCase() {

    /**
     * Starts WXEntryActivity with an intent that AppTest.fromWeChat builds around a response
     * carrying the given auth code and error code. setup() takes the activity through create,
     * start and resume.
     */
    private fun weChatAnswers(code: String?, err: Int) {
        val resp = SendAuth.Resp().apply { errCode = err; this.code = code }
        Robolectric.buildActivity(WXEntryActivity::class.java, AppTest.fromWeChat(resp, WXEntryActivity::class.java)).setup()
    }

    @Test
    fun theWeChatAuthorisationBindsTheAccount() {
        val main = myTab()
        val id = UserInfoUtils.loginData!!.user_id
        main.findViewById<View>(R.id.ivHead).performClick()
        // Tapping the avatar first gives the "WeChat client not installed" toast, so the test
        // feeds WeChat's answer in by hand.
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast())

        weChatAnswers("wx-code-1", BaseResp.ErrCode.ERR_OK)
        // The success toast arrives later, so the test polls for it instead of asserting at once.
        AppTest.waitUntil { ShadowToast.getTextOfLatestToast() == "微信授权成功" }
        // Reads the stored user while holding the backend's monitor.
        val name = synchronized(backend) { backend.state.users[id]!!.run { assertTrue(wxId.isNotEmpty()); name } }
        assertTrue(name.startsWith("微信用户"))
        assertTrue(UserInfoUtils.loginData!!.is_bind_wx)
        assertEquals(name, main.myFragment.requireView().findViewById<TextView>(R.id.tv_user_name).text)
    }

    @Test
    fun aDeniedOrCancelledAuthorisationBindsNothing() {
        myTab()
        val id = UserInfoUtils.loginData!!.user_id
        weChatAnswers(null, BaseResp.ErrCode.ERR_AUTH_DENIED)
        assertEquals("用户取消授权", ShadowToast.getTextOfLatestToast())
        weChatAnswers(null, BaseResp.ErrCode.ERR_USER_CANCEL)
        assertEquals("用户取消登录", ShadowToast.getTextOfLatestToast())
        AppTest.settle(500)
        // After both replies, the backend user's wxId must still equal "".
        synchronized(backend) { assertEquals("", backend.state.users[id]!!.wxId) }
        assertFalse(UserInfoUtils.loginData!!.is_bind_wx)
    }
}
