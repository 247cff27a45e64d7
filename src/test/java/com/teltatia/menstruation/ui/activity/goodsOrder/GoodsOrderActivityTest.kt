/*
 * Checks the goods order list opened from the My tab's unpaid entry. Its tabs filter orders by
 * status: index 0 shows all orders, 2 shows orders waiting for shipment and 3 shows shipped
 * orders. The first view opened lists unpaid orders. Orders are placed through the shop screens
 * with the helpers in Shop, then moved between states straight in backend.state under the backend
 * lock. Each view is read back as one "name price total status" string per row.
 */
package com.teltatia.menstruation.ui.activity.goodsOrder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.teltatia.menstruation.AppTest
import com.teltatia.menstruation.AppTestCase
import com.teltatia.menstruation.R
import com.teltatia.menstruation.ui.activity.main.MainActivity
import com.teltatia.menstruation.ui.fragment.goods.Shop
import com.teltatia.menstruation.utils.UserInfoUtils
import com.teltatia.menstruation.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.modelpay.PayResp
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import server.Order
import server.shipOrder
import java.time.Clock
import java.time.Duration

/**
 * Runs with a Robolectric screen-height qualifier of 1200dp.
 */
@Config(qualifiers = "h1200dp")
class GoodsOrderActivityTest : AppTestCase() {

    /** The My tab's 待支付 entry. */
    private fun openOrders(main: MainActivity): GoodsOrderActivity {
        main.switchTab(3)
        AppTest.settle()
        Shop.tap(main, R.id.llOrder1)
        // Returns the activity started by that tap.
        return Shop.next(main)
    }

    private fun tab(orders: GoodsOrderActivity, index: Int) {
        orders.findViewById<TabLayout>(R.id.tablayout).getTabAt(index)!!.view.performClick()
        // Lets the tab switch and the list reload settle before rows are read.
        AppTest.settle()
    }

    /** Name, price and status of each order shown. */
    private fun rows(orders: GoodsOrderActivity): List<String> {
        val list = orders.findViewById<RecyclerView>(R.id.rvGoodsOrder)
        // A list that is not visible counts as an empty tab.
        if (list.visibility != View.VISIBLE) return emptyList()
        return listOf(R.id.tvGoodsName, R.id.tvGoodsMoney, R.id.tvGoodsTotalPrice, R.id.tvGoodsStatus).map { Shop.column(list, it) }
            .let { (name, money, total, status) -> name.indices.map { "${name[it]} ${money[it]} ${total[it]} ${status[it]}" } }
    }

    private fun serverOrders(): List<Order> = synchronized(backend) {
        // Only orders of the logged-in user count.
        backend.state.orders.values.filter { it.userId == UserInfoUtils.loginData!!.user_id }
    }

    @Test
    fun ordersOfTwoKindsShowUnpaidWithTheirPricesUnderTheirTabs() {
        val main = AppTest.startMain()
        Shop.bindWeChat()
        Shop.orderSeckill(main, "暖宫贴5片装")
        Shop.seckillGoods(main)
        Shop.tap(main.findViewById(R.id.rvNewGoods), "艾草足浴包")
        val detail = Shop.next<android.app.Activity>(main)
        Shop.tap(detail, R.id.tvLeftBtn)
        Shop.tap(AppTest.dialog()!!.window!!.decorView, "确定")
        Shop.tap(Shop.next(detail), R.id.tv_toexchange)
        Shop.payBy(alipay = true)

        val orders = openOrders(main)
        // Newest first: the order placed through the detail screen comes before the earlier
        // seckill order.
        val unpaid = listOf("艾草足浴包 10.9元 合计: ￥10.9 待支付", "暖宫贴5片装 0.2元 合计: ￥3.2 待支付")
        assertEquals(unpaid, rows(orders))
        tab(orders, 2)
        assertEquals(emptyList<String>(), rows(orders))

        // The two orders are destructured in the order backend.state.orders yields them.
        val (seckill, fresh) = serverOrders()
        synchronized(backend) {
            // Marks each order's own payment as paid, then ships only the second order with a
            // carrier and a waybill number.
            for (o in listOf(seckill, fresh)) backend.state.markPaid(backend.state.payments.getValue(o.payId))
            backend.state.shipOrder(fresh.id, "顺丰速运", "SF1001")
        }
        tab(orders, 3)
        assertEquals(listOf("艾草足浴包 10.9元 合计: ￥10.9 已发货"), rows(orders))
        tab(orders, 2)
        assertEquals(listOf("暖宫贴5片装 0.2元 合计: ￥3.2 待发货"), rows(orders))
        tab(orders, 0)
        // The tab at index 0 lists both orders whatever their status.
        assertEquals(2, rows(orders).size)
    }

    @Test
    fun payingAnUnpaidOrderAgainFromTheListEndsUnpaid() {
        val main = AppTest.startMain()
        Shop.bindWeChat()
        Shop.orderSeckill(main, "暖宫贴5片装")
        val orders = openOrders(main)
        Shop.tap(orders.findViewById(R.id.rvGoodsOrder), "暖宫贴5片装")
        Shop.payBy(alipay = false)
        // errCode −1 is handed to WXPayEntryActivity as WeChat's answer, and the app reports it as
        // 支付失败.
        val payResp = PayResp().apply { errCode = -1 }
        Robolectric.buildActivity(WXPayEntryActivity::class.java, AppTest.fromWeChat(payResp, WXPayEntryActivity::class.java)).setup()
        AppTest.settle(300)
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast())

        val order = serverOrders().single()
        assertEquals(1, order.status)
        synchronized(backend) {
            val payments = backend.state.payments.values.filter { it.ref == order.id }
            // Paying again closes the first payment (type 2) and leaves the new one (type 1)
            // unpaid, so the order keeps status 1.
            assertEquals(listOf(2 to "CLOSED", 1 to "UNPAID"), payments.map { it.payType to it.state })
        }
        assertEquals(listOf("暖宫贴5片装 0.2元 合计: ￥3.2 待支付"), rows(orders))
    }

    @Test
    fun anOrderLeftUnpaidPastItsTimeIsExpired() {
        val main = AppTest.startMain()
        Shop.bindWeChat()
        Shop.orderSeckill(main, "暖宫贴5片装")
        try {
            // Moves the backend clock 31 minutes past the order, so the unpaid order has expired
            // when the list loads.
            backend.advance(Duration.ofMinutes(31))
            val orders = openOrders(main)
            assertEquals(emptyList<String>(), rows(orders))
            tab(orders, 0)
            // The unpaid view is empty, and the all view shows the order as 已失效.
            assertEquals(listOf("暖宫贴5片装 0.2元 合计: ￥3.2 已失效"), rows(orders))
            Shop.tap(orders.findViewById(R.id.rvGoodsOrder), "暖宫贴5片装")
            assertEquals("这个商品订单已失效", ShadowToast.getTextOfLatestToast())
        } finally {
            // Restores the real clock even if an assertion above fails, so later tests run on
            // current time.
            backend.clock = Clock.systemDefaultZone()
        }
    }
}
