/*
 * Robolectric tests of the flash-sale lists in the shop. Tapping a sold-out item or an item of a
 * session that has not started only toasts. No detail screen is started, which the test checks
 * through the shadow's recorded intents.
 */
package com.teltatia.menstruation.ui.fragment.seckillItem

import com.google.android.material.tabs.TabLayout
import com.teltatia.menstruation.AppTest
import com.teltatia.menstruation.AppTestCase
import com.teltatia.menstruation.R
import com.teltatia.menstruation.ui.fragment.goods.Shop
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class SeckillItemFragmentTest : AppTestCase() {

    @Test
    fun soldOutGoodsAndGoodsOfTheComingSessionOpenNoDetail() {
        val main = AppTest.startMain()
        val on = Shop.seckillGoods(main)
        // Later rows are scrolled into view before their texts are read.
        on.scrollToPosition(5)
        AppTest.settle(300)
        assertTrue(Shop.texts(on).containsAll(listOf("护手霜30g", "已抢完 > ")))
        Shop.tap(on, "护手霜30g")
        assertEquals("本商品已秒杀抢完", ShadowToast.getTextOfLatestToast())

        // The tab at index 2 holds the coming session, whose rows read 即将开抢.
        main.findViewById<TabLayout>(R.id.tablayout_seckill).getTabAt(2)!!.view.performClick()
        AppTest.settle(300)
        val coming = Shop.seckillPage(main)
        assertTrue(Shop.texts(coming).contains("即将开抢"))
        Shop.tap(coming, "纯棉日用卫生巾10片")
        assertEquals("暂不能购买,等待开抢", ShadowToast.getTextOfLatestToast())
        // Null means neither tap started an activity.
        assertNull(shadowOf(main).nextStartedActivity)
    }
}
