/*
 * Robolectric tests of the VIP goods detail screen. The helper marks a VIP payment paid on the
 * in-process backend and waits until the app's login data reports the user as VIP. It then walks
 * from the My tab through the VIP page to the goods and returns the detail screen. Each test taps
 * the exchange button and checks the price the checkout shows.
 */
package com.teltatia.menstruation.ui.activity.vipGoodsDetail

import com.teltatia.menstruation.AppTest
import com.teltatia.menstruation.AppTestCase
import com.teltatia.menstruation.R
import com.teltatia.menstruation.ui.activity.goodsPay.GoodsPayActivity
import com.teltatia.menstruation.ui.activity.vip.VipActivity
import com.teltatia.menstruation.ui.fragment.goods.Shop
import com.teltatia.menstruation.utils.UserInfoUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import server.Goods
import server.Purpose
import server.State
import server.VIP_PRICE

class VipGoodsDetailActivityTest : AppTestCase() {

    /** A user who bought VIP before (the provider's notification reached the server) opens 乳胶护腰靠垫 from the VIP page; [change] runs on the server first. */
    private fun openAsVip(change: State.() -> Unit = {}): VipGoodsDetailActivity {
        val main = AppTest.startMain()
        // Backend state is only touched under the backend's lock, the same lock every read of
        // backend.state in these tests takes.
        synchronized(backend) {
            val st = backend.state
            // The VIP payment is created and marked paid directly on the server state, standing in
            // for the provider's notification; [change] then runs under the same lock.
            st.markPaid(st.newPayment(st.users.getValue(UserInfoUtils.loginData!!.user_id), Purpose.VIP, "vip", VIP_PRICE, 2))
            st.change()
        }
        main.switchTab(3)
        // The VIP entry is tapped only once the app has picked up is_vip, so the detail screen
        // opens with the VIP prices.
        AppTest.waitUntil { UserInfoUtils.loginData!!.is_vip }
        AppTest.settle(300)
        Shop.tap(main.findViewById(R.id.rvEntry), "VIP会员特权")
        val vip = Shop.next<VipActivity>(main)
        Shop.tap(vip.findViewById(R.id.xrvVipShop), "乳胶护腰靠垫")
        return Shop.next(vip)
    }

    @Test
    fun aVipPicksTheSizeOfVipGoodsAndGoesToCheckout() {
        val detail = openAsVip()
        assertEquals(listOf("39元", "3.9折"), listOf(Shop.text(detail, R.id.tvVipGoodsPrice), Shop.text(detail, R.id.tvVipGoodsDiscount)))

        Shop.tap(detail, R.id.btnDuihuan)
        val picker = AppTest.dialog()!!.window!!.decorView
        // The size chosen in the picker is what moves the checkout price from the 39元 shown on the
        // detail screen to 58.5元.
        Shop.tap(picker, "加量装")
        Shop.tap(picker, "确定")
        val checkout = Shop.next<GoodsPayActivity>(detail)
        assertEquals("款式:粉色 尺寸:加量装", Shop.text(checkout, R.id.tv_style_show))
        assertEquals("58.5元", Shop.text(checkout, R.id.tv_pay_money))
    }

    @Test
    fun vipGoodsWithoutSizesGoStraightToCheckoutAtTheirOwnPrice() {
        val detail = openAsVip {
            val g = goods.values.first { it.name == "乳胶护腰靠垫" }
            // The goods is rebuilt under the same id with every field copied except the last two
            // lists, which are emptied, so the exchange button skips the picker and the base 39元
            // is paid.
            goods[g.id] = Goods(g.id, g.kind, g.category, g.name, g.intro, g.price, g.payPrice, g.vipPayPrice, g.logistics, g.preLogistics,
                g.stock, g.sold, emptyList(), emptyList())
        }
        Shop.tap(detail, R.id.btnDuihuan)
        assertEquals("39元", Shop.text(Shop.next<GoodsPayActivity>(detail), R.id.tv_pay_money))
    }
}
