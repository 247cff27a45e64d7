/*
 * Checks that neither payment way enrols the user in the 5-yuan challenge. The WeChat attempt,
 * with no WeChat app installed, and the Alipay attempt both leave payments that were never
 * confirmed, and back on the challenge screen the user is still not enrolled. The test reuses the
 * morning challenge test's companion helpers and resets the backend clock after it runs.
 */
package com.teltatia.menstruation.ui.activity.morningPay

import android.view.View
import com.teltatia.menstruation.AppTest
import com.teltatia.menstruation.AppTest.view
import com.teltatia.menstruation.AppTestCase
import com.teltatia.menstruation.R
import com.teltatia.menstruation.ui.activity.morning.MorningActivityTest.Companion.at
import com.teltatia.menstruation.ui.activity.morning.MorningActivityTest.Companion.back
import com.teltatia.menstruation.ui.activity.morning.MorningActivityTest.Companion.bind
import com.teltatia.menstruation.ui.activity.morning.MorningActivityTest.Companion.mine
import com.teltatia.menstruation.ui.activity.morning.MorningActivityTest.Companion.openFromMy
import com.teltatia.menstruation.ui.activity.morning.MorningActivityTest.Companion.text
import com.teltatia.menstruation.ui.activity.morning.MorningActivityTest.Companion.uid
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Clock
import java.time.LocalDate

class MorningPayActivityTest : AppTestCase() {

    @After
    fun realClock() {
        backend.clock = Clock.systemDefaultZone()
    }

    @Test
    fun job45_bothPayWaysEndUnpaidAndLeaveTheUserNotEnrolled() {
        at(LocalDate.of(2030, 7, 1), 21)
        val mc = openFromMy(bind(AppTest.startMain()))!!
        val m = mc.get()
        m.findViewById<View>(R.id.tvTab2).performClick()
        AppTest.settle()
        m.findViewById<View>(R.id.tvApply).performClick()
        val pay = Robolectric.buildActivity(MorningPayActivity::class.java, shadowOf(m).nextStartedActivity).setup().get()
        // The title names the next day's challenge, and the second tab's deposit is 5.
        assertEquals("报名早起挑战（07月02日）", text(pay, R.id.tvPayTitle))
        assertEquals("保证金:￥5", text(pay, R.id.tvPayMoney))

        pay.findViewById<View>(R.id.tvClockPay).performClick()
        AppTest.dialog()!!.view<View>(R.id.btnPay).performClick()   // WeChat, the default: no WeChat app here
        // The WeChat attempt is detected through the payment the backend records for this user,
        // not through a toast.
        AppTest.waitUntil { synchronized(backend) { backend.state.payments.values.any { it.userId == uid() } } }
        AppTest.settle()
        // Clearing earlier toasts means the wait below can only match the Alipay failure.
        ShadowToast.reset()
        pay.findViewById<View>(R.id.tvClockPay).performClick()
        // apply clicks Alipay inside the dialog and returns the dialog, whose pay button is
        // clicked next.
        AppTest.dialog()!!.apply { view<View>(R.id.llZhifubaoPay).performClick() }.view<View>(R.id.btnPay).performClick()
        AppTest.waitUntil { ShadowToast.getTextOfLatestToast() == "支付失败" }
        // A failed payment leaves the pay screen open.
        assertFalse(pay.isFinishing)
        synchronized(backend) {
            val tried = backend.state.payments.values.filter { it.userId == uid() }
            // payType 1 is the WeChat attempt, which ends CLOSED; payType 2 is the Alipay attempt,
            // which stays UNPAID.
            assertEquals(listOf("CLOSED" to 1, "UNPAID" to 2), tried.map { it.state to it.payType })
            assertEquals(listOf(500, 500), tried.map { it.cents })
            // A tier-2 entry exists for the user but is not paid.
            assertFalse(mine(2).single().paid)
        }

        pay.finish()
        back(mc)
        assertEquals(View.VISIBLE, m.findViewById<View>(R.id.llContentUnclock).visibility)
        // The unpaid entry is not counted among the sign-ups.
        assertEquals("已有0人报名", text(m, R.id.tvClockedPeople1))
    }
}
