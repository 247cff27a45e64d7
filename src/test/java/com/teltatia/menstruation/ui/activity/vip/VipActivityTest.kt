/*
 * Follows VIP membership from the My tab. The VIP goods list pages through to every VIP goods
 * item. An upgrade first needs WeChat; after that, WeChat and Alipay attempts both end unpaid and
 * leave the user without VIP. Only once the backend marks a payment paid does the user get the VIP
 * badge, lose the upgrade button and open VIP goods. openVip visits the home tab first so the My
 * tab reloads, and failed waits for a new payment-failure toast beyond a given count.
 */
package com.teltatia.menstruation.ui.activity.vip

import android.graphics.Paint
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.teltatia.menstruation.AppTest
import com.teltatia.menstruation.AppTest.view
import com.teltatia.menstruation.AppTestCase
import com.teltatia.menstruation.R
import com.teltatia.menstruation.ui.activity.main.MainActivity
import com.teltatia.menstruation.ui.activity.vipGoodsDetail.VipGoodsDetailActivity
import com.teltatia.menstruation.ui.activity.withdraw.WithdrawActivity
import com.teltatia.menstruation.ui.fragment.goods.Shop
import com.teltatia.menstruation.utils.UserInfoUtils
import com.teltatia.menstruation.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.modelpay.PayResp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast
import server.Kind
import server.Purpose

class VipActivityTest : AppTestCase() {

    /**
     * Going to tab 0 and back to 3 reloads the My tab, so its VIP badge matches the backend when
     * checked later.
     */
    private fun openVip(main: MainActivity): VipActivity {
        main.switchTab(0)
        AppTest.settle()
        main.switchTab(3)
        AppTest.settle()
        Shop.tap(main.findViewById(R.id.rvEntry), "VIP会员特权")
        return Shop.next(main)
    }

    /**
     * The count guard keeps an earlier identical toast from satisfying the wait.
     */
    private fun failed(toasts: Int) = AppTest.waitUntil { ShadowToast.shownToastCount() > toasts && ShadowToast.getTextOfLatestToast() == "支付失败" }

    @Test
    fun upgradesEndUnpaidUntilTheProviderNotifiesThenVipGoodsOpen() {
        val main = AppTest.startMain()
        var vip = openVip(main)
        val goods = Shop.column(vip.findViewById(R.id.xrvVipShop), R.id.tvGoodsTitle)
        val vipGoods = synchronized(backend) { backend.state.goods.values.filter { it.kind == Kind.VIP }.map { it.name } }
        // The first page shows the first ten VIP goods in the backend's order.
        assertEquals(vipGoods.take(10), goods)
        // The original price is struck through, the name is not.
        val row = vip.findViewById<RecyclerView>(R.id.xrvVipShop).let { l -> (0 until l.childCount).map { l.getChildAt(it) }.first { it.findViewById<View>(R.id.tvGoodsTitle) != null } }
        // Masking with the strike flag gives 0 for the title and the flag itself for the price.
        assertEquals(listOf(0, Paint.STRIKE_THRU_TEXT_FLAG), listOf(R.id.tvGoodsTitle, R.id.tvGoodsPrice).map {
            row.findViewById<TextView>(it).paintFlags and Paint.STRIKE_THRU_TEXT_FLAG })
        // A long drag up loads the remaining pages until the list holds every VIP goods item.
        Shop.dragUp(vip.findViewById(R.id.xrvVipShop), 20000f)
        assertEquals(vipGoods, Shop.column(vip.findViewById(R.id.xrvVipShop), R.id.tvGoodsTitle))

        Shop.tap(vip, R.id.btnVipUpgrade)
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast())
        Shop.bindWeChat()
        // WeChat pay: the WeChat app answers not paid.
        Shop.tap(vip, R.id.btnVipUpgrade)
        Shop.payBy(alipay = false)
        // This is the toast count before the WeChat reply; failed(toasts) needs at least one more
        // toast.
        val toasts = ShadowToast.shownToastCount()
        // A non-zero errCode is WeChat's reply for a payment that did not go through.
        val notPaid = PayResp().apply { errCode = -1 }
        Robolectric.buildActivity(WXPayEntryActivity::class.java, AppTest.fromWeChat(notPaid, WXPayEntryActivity::class.java)).setup()
        failed(toasts)
        // Alipay, from a VIP goods a non-VIP user taps: the upgrade offer.
        Shop.tap(vip.findViewById(R.id.xrvVipShop), vipGoods[0])
        Shop.tap(AppTest.dialog()!!.window!!.decorView, "19元开通VIP")
        Shop.payBy(alipay = true)
        // toasts + 1 skips the WeChat failure toast and waits for the Alipay one.
        failed(toasts + 1)

        val user = synchronized(backend) { backend.state.users.getValue(UserInfoUtils.loginData!!.user_id) }
        val payments = synchronized(backend) { backend.state.payments.values.filter { it.userId == user.id && it.purpose == Purpose.VIP } }
        // payType 1 is the WeChat attempt and 2 the Alipay attempt, and both are UNPAID.
        assertEquals(listOf(1 to "UNPAID", 2 to "UNPAID"), payments.map { it.payType to it.state })
        assertFalse(synchronized(backend) { backend.state.isVip(user) })
        vip.finish()
        vip = openVip(main)
        assertEquals(View.GONE, main.findViewById<View>(R.id.tv_vip_img).visibility)
        assertEquals(View.VISIBLE, vip.findViewById<View>(R.id.btnVipUpgrade).visibility)

        // Marking the Alipay payment paid in the backend is what turns the user into a VIP here.
        synchronized(backend) { backend.state.markPaid(payments[1]) }
        vip.finish()
        vip = openVip(main)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.tv_vip_img).visibility)
        assertEquals(View.GONE, vip.findViewById<View>(R.id.btnVipUpgrade).visibility)
        val members = vip.findViewById<RecyclerView>(R.id.rvViperInfo)
        // Member names are shown as their first character followed by **.
        assertEquals(user.name.take(1) + "**", Shop.column(members, R.id.tvViperName).first())
        Shop.tap(vip.findViewById(R.id.xrvVipShop), vipGoods[0])
        assertEquals(vipGoods[0], Shop.text(Shop.next<VipGoodsDetailActivity>(vip), R.id.tvVipGoodsName))

        Shop.tap(main, R.id.cvWithdraw)
        val withdraw = Shop.next<WithdrawActivity>(main)
        Shop.tap(withdraw.findViewById(R.id.rv_withdraw_money), "VIP专享")
        // Tapping the VIP-only withdrawal option ends in a failure dialog.
        assertEquals("提现失败", AppTest.dialog()!!.view<TextView>(R.id.tv_common_title).text.toString())
    }
}
