/*
 * Checks the checkout screen reached from a seckill item's detail page. The first test fills the
 * form field by field, picks a region by tapping the wheel picker, and sees a missing phone
 * refused before any order exists. It then sees WeChat binding asked for, and finally an order
 * placed but left unpaid. The second test places a WeChat payment, recreates the checkout while
 * the payment is out, and checks that the success answer still closes the new instance and opens
 * the order list. Orders are read back from backend.state as lists of goods, address, status,
 * amount and payment state.
 */
package com.teltatia.menstruation.ui.activity.goodsPay

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.contrarywind.view.WheelView
import com.teltatia.menstruation.AppTest
import com.teltatia.menstruation.AppTest.view
import com.teltatia.menstruation.AppTestCase
import com.teltatia.menstruation.R
import com.teltatia.menstruation.ui.activity.goodsOrder.GoodsOrderActivity
import com.teltatia.menstruation.ui.fragment.goods.Shop
import com.teltatia.menstruation.utils.UserInfoUtils
import com.teltatia.menstruation.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.modelpay.PayResp
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class GoodsPayActivityTest : AppTestCase() {

    /** A tap [rows] below the middle of [wheel]. */
    private fun turn(wheel: View, rows: Int) {
        val t = SystemClock.uptimeMillis()
        // With a wheel 700 px tall, a turn of 2 rows taps at 350 + 2×100 = 550 px, two
        // seventh-heights below the middle.
        val y = wheel.height / 2f + rows * wheel.height / 7f
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10f, y, 0))
        // DOWN and UP at the same point, 50 ms apart, make a tap rather than a drag.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10f, y, 0))
    }

    private fun orders() = synchronized(backend) {
        backend.state.orders.values.filter { it.userId == UserInfoUtils.loginData!!.user_id }.map {
            // Joins province, city and area into one string, as tv_region shows them.
            listOf(it.goods.name, it.address.province + it.address.city + it.address.area, it.address.consignee, it.address.phone,
                it.address.full, it.status, it.amount, backend.state.payments.getValue(it.payId).state)
        }
    }

    @Test
    fun aMissingPhoneIsRefusedThenTheOrderIsPlacedAndStaysUnpaid() {
        val main = AppTest.startMain()
        Shop.tap(Shop.seckillGoods(main), "暖宫贴5片装")
        val detail = Shop.next<Activity>(main)
        Shop.tap(detail, R.id.tvLeftBtn)
        val checkout = Shop.next<GoodsPayActivity>(detail)
        checkout.findViewById<EditText>(R.id.et_name).setText("李华")
        checkout.findViewById<EditText>(R.id.et_address).setText("人民路8号")
        Shop.tap(checkout, R.id.rl_region_picker)
        val picker = AppTest.dialog()!!.window!!.decorView
        // Collects every WheelView in the picker dialog in the order the search visits them, and
        // the callback never stops the search.
        val wheels = ArrayList<View>().also { all -> Shop.find(picker) { if (it is WheelView) all.add(it); false } }
        turn(wheels[0], 2)
        turn(wheels[1], 1)
        Shop.tap(picker, "确定")
        // Turning the first wheel two rows and the second one row gives 广东省深圳市罗湖区.
        assertEquals("广东省深圳市罗湖区", Shop.text(checkout, R.id.tv_region))

        Shop.tap(checkout, R.id.tv_toexchange)
        assertEquals("亲，请先填写收货地址后，再下单吧", AppTest.dialog()!!.view<TextView>(R.id.tv_common_content).text.toString())
        // The refused checkout created no order on the backend.
        assertEquals(emptyList<Any>(), orders())

        checkout.findViewById<EditText>(R.id.et_phone).setText("13912345678")
        // Lets the typed phone settle, then closes any dialog still on screen.
        AppTest.settle(700)
        AppTest.dialog()?.dismiss()
        // The address is complete: without WeChat bound, only the WeChat sign-in is asked for.
        Shop.tap(checkout, R.id.tv_toexchange)
        assertEquals(null, AppTest.dialog())
        // No dialog appears, only a toast.
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast())
        Shop.bindWeChat()
        AppTest.settle()
        AppTest.dialog()?.dismiss() // what the main screen shows after the binding
        Shop.tap(checkout, R.id.tv_toexchange)
        Shop.payBy(alipay = true)
        AppTest.waitUntil { ShadowToast.getTextOfLatestToast() == "支付失败" }
        // The amount is 320, matching the ￥3.2 total the order list shows for this item; both the
        // order (status 1) and its payment stay unpaid.
        assertEquals(listOf(listOf("暖宫贴5片装", "广东省深圳市罗湖区", "李华", "13912345678", "人民路8号", 1, 320, "UNPAID")), orders())
    }

    @Test
    fun aWeChatPaymentEndsOnTheCheckoutShownAfterItWasRecreated() {
        val main = AppTest.startMain()
        Shop.bindWeChat()
        Shop.tap(Shop.seckillGoods(main), "暖宫贴5片装")
        val detail = Shop.next<Activity>(main)
        Shop.tap(detail, R.id.tvLeftBtn)
        // Keeps the controller rather than the activity, so the screen can be recreated and
        // screen.get() then returns the new instance.
        val screen = Robolectric.buildActivity(GoodsPayActivity::class.java, shadowOf(detail).nextStartedActivity).setup()
        AppTest.settle()
        Shop.typeAddress(screen.get())
        Shop.tap(screen.get(), R.id.tv_toexchange)
        Shop.payBy(alipay = false)
        // Recreates the checkout after the WeChat payment has started and before its answer
        // arrives.
        screen.recreate()
        AppTest.settle(300)
        Robolectric.buildActivity(WXPayEntryActivity::class.java, AppTest.fromWeChat(PayResp().apply { errCode = 0 }, WXPayEntryActivity::class.java)).setup()
        // The new instance, not the destroyed one, must react to the success answer by finishing
        // and starting GoodsOrderActivity.
        AppTest.waitUntil { screen.get().isFinishing }
        assertEquals(GoodsOrderActivity::class.java.name, shadowOf(screen.get()).nextStartedActivity.component!!.className)
    }
}
