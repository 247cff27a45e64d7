/*
 * Follows a new goods item from the shop list, through the style and size picker, to checkout and
 * an Alipay order. It checks that the price of the chosen size reaches both the checkout screen
 * and the stored order. The shared Shop helpers do the tapping, label reading and following of
 * started activities.
 */
package com.teltatia.menstruation.ui.activity.newGoodsDetail

import android.widget.TextView
import com.teltatia.menstruation.AppTest
import com.teltatia.menstruation.AppTestCase
import com.teltatia.menstruation.R
import com.teltatia.menstruation.ui.activity.goodsPay.GoodsPayActivity
import com.teltatia.menstruation.ui.fragment.goods.Shop
import com.teltatia.menstruation.utils.UserInfoUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class NewGoodsDetailActivityTest : AppTestCase() {

    @Test
    fun newGoodsWithStyleAndSizeChosenGoToCheckout() {
        val main = AppTest.startMain()
        // WeChat is bound first, and Shop.seckillGoods brings up the shop page that holds the new
        // goods list.
        Shop.bindWeChat()
        Shop.seckillGoods(main)
        Shop.tap(main.findViewById(R.id.rvNewGoods), "艾草足浴包")
        val detail = Shop.next<NewGoodsDetailActivity>(main)
        assertEquals("折扣价:￥10.9", Shop.text(detail, R.id.tv_price))

        Shop.tap(detail, R.id.tvLeftBtn)
        val picker = AppTest.dialog()!!.window!!.decorView
        Shop.tap(picker, "米白")
        Shop.tap(picker, "加量装")
        // Choosing the larger size raises the discounted price from 10.9 to 16.35.
        assertEquals("折扣价:￥16.35", picker.findViewById<TextView>(R.id.tv_pay_price).text.toString())
        Shop.tap(picker, "确定")
        // peek leaves the intent in place, so Shop.next can still use it below.
        val sent = shadowOf(detail).peekNextStartedActivity()
        assertEquals(listOf("米白", "加量装"), listOf(sent.getStringExtra("styles"), sent.getStringExtra("sizes")))
        val checkout = Shop.next<GoodsPayActivity>(detail)
        assertEquals("艾草足浴包", Shop.text(checkout, R.id.tv_goods_name))
        // the checkout shows the chosen size's price, and the order charges it
        assertEquals("16.35元", Shop.text(checkout, R.id.tv_pay_money))
        Shop.typeAddress(checkout)
        Shop.tap(checkout, R.id.tv_toexchange)
        Shop.payBy(alipay = true)
        val user = UserInfoUtils.loginData!!.user_id
        AppTest.waitUntil { synchronized(backend) { backend.state.orders.values.any { it.userId == user } } }
        // 1635 cents is the 16.35 shown at checkout.
        assertEquals(1635, synchronized(backend) { backend.state.orders.values.single { it.userId == user }.payCents })
    }
}
