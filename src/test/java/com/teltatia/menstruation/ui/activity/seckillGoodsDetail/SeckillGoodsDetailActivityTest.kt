/*
 * Covers the flash-sale detail page. Choosing a style carries that style and the price to
 * checkout. The VIP offer on the page first needs WeChat; with WeChat bound, an Alipay attempt
 * ends unpaid and leaves the user without VIP, with the offer still shown.
 */
package com.teltatia.menstruation.ui.activity.seckillGoodsDetail

import android.view.View
import com.teltatia.menstruation.AppTest
import com.teltatia.menstruation.AppTestCase
import com.teltatia.menstruation.R
import com.teltatia.menstruation.ui.activity.goodsPay.GoodsPayActivity
import com.teltatia.menstruation.ui.fragment.goods.Shop
import com.teltatia.menstruation.utils.UserInfoUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.shadows.ShadowToast
import server.Purpose

class SeckillGoodsDetailActivityTest : AppTestCase() {

    @Test
    fun flashSaleGoodsWithTheStyleChosenGoToCheckout() {
        val main = AppTest.startMain()
        Shop.tap(Shop.seckillGoods(main), "纯棉日用卫生巾10片")
        val detail = Shop.next<SeckillGoodsDetailActivity>(main)
        assertEquals("秒杀价:￥0.2", Shop.text(detail, R.id.tv_price))

        Shop.tap(detail, R.id.tvLeftBtn)
        val styles = AppTest.dialog()!!.window!!.decorView
        Shop.tap(styles, "米白")
        Shop.tap(styles, "确定")
        val checkout = Shop.next<GoodsPayActivity>(detail)
        assertEquals("款式:米白", Shop.text(checkout, R.id.tv_style_show))
        assertEquals("合计: ￥0.2 + 3", Shop.text(checkout, R.id.tv_total_money))
    }

    @Test
    fun theVipOfferOnTheDetailNeedsWeChatAndEndsUnpaid() {
        val main = AppTest.startMain()
        Shop.tap(Shop.seckillGoods(main), "暖宫贴5片装")
        val detail = Shop.next<SeckillGoodsDetailActivity>(main)
        Shop.tap(detail, R.id.ll_vipinfo)
        // Before binding, the offer is refused with the toast saying the WeChat client is not
        // installed.
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast())

        Shop.bindWeChat()
        Shop.tap(detail, R.id.ll_vipinfo)
        Shop.payBy(alipay = true)
        AppTest.waitUntil { ShadowToast.getTextOfLatestToast() == "支付失败" }
        synchronized(backend) {
            val user = backend.state.users.getValue(UserInfoUtils.loginData!!.user_id)
            // Exactly one VIP payment exists for this user, and it is still UNPAID.
            assertEquals(listOf("UNPAID"), backend.state.payments.values.filter { it.userId == user.id && it.purpose == Purpose.VIP }.map { it.state })
            assertFalse(backend.state.isVip(user))
        }
        // The user is still not VIP, so the offer row stays visible.
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.ll_vipinfo).visibility)
    }
}
