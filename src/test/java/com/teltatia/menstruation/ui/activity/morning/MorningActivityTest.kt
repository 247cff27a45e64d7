/*
 * Drives the morning wake-up challenge through Robolectric against the in-process test backend,
 * whose clock each test sets with at. Tests reach the challenge screen from the My tab with
 * openFromMy, usually after binding WeChat with bind. They sign up with apply, which opens the pay
 * screen and lets Alipay answer not paid, and then paid marks the deposit paid directly in the
 * backend state. back replays leaving the screen and returning, which makes it reload. The
 * companion helpers are also used by the pay, record and rule tests.
 */
package com.teltatia.menstruation.ui.activity.morning

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.teltatia.menstruation.AppTest
import com.teltatia.menstruation.AppTest.view
import com.teltatia.menstruation.AppTestCase
import com.teltatia.menstruation.R
import com.teltatia.menstruation.data.SignInfoBean
import com.teltatia.menstruation.ui.activity.main.MainActivity
import com.teltatia.menstruation.ui.activity.morningPay.MorningPayActivity
import com.teltatia.menstruation.ui.activity.morningRecord.MorningRecordActivity
import com.teltatia.menstruation.utils.UserInfoUtils
import com.teltatia.menstruation.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import server.Entry
import java.time.Clock
import java.time.Duration
import java.time.LocalDate

class MorningActivityTest : AppTestCase() {

    @After
    fun realClock() {
        // The tests move backend.clock through at, and @After runs even when a test fails, so a
        // fixed time never carries into the next test.
        backend.clock = Clock.systemDefaultZone()
    }

    @Test
    fun job44_myEntryOpensTheTiersSignUpPagesOnceWeChatIsBound() {
        // This is 21:00 on the evening before, so the screen offers the next day's challenge.
        at(LocalDate.of(2030, 3, 1), 21)
        val main = AppTest.startMain()
        // Without a WeChat binding the entry starts no screen and only shows the toast saying the
        // WeChat client is not installed.
        assertNull(openFromMy(main))
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast())

        // Once WeChat is bound, the default tab shows the 2-yuan challenge for the next day with
        // nobody signed up yet.
        val m = openFromMy(bind(main))!!.get()
        assertEquals("明天2元早起挑战", text(m, R.id.tvClockMain1))
        assertEquals("已有0人报名", text(m, R.id.tvClockedPeople1))
        assertEquals("03月02日", text(m, R.id.tvClockNum1))
        // The third tab switches to the 10-yuan tier, and settle lets the reload finish before the
        // labels are read.
        m.findViewById<View>(R.id.tvTab3).performClick()
        AppTest.settle()
        assertEquals("明天10元早起挑战", text(m, R.id.tvClockMain1))
        assertEquals("10元挑战记录 >", text(m, R.id.tvMatchRecord1))
        // llContentUnclock is the not-yet-enrolled layout; after a paid sign-up, llContentClocked
        // shows instead.
        assertEquals(View.VISIBLE, m.findViewById<View>(R.id.llContentUnclock).visibility)
    }

    @Test
    fun job46_clockInCountsInsideTheWindowOnly() {
        val day = LocalDate.of(2030, 4, 1)
        at(day, 21)
        val mc = openFromMy(bind(AppTest.startMain()))!!
        val m = mc.get()
        // The second tab is the 5-yuan tier, which is tier 2 in the backend (see mine(2) below).
        m.findViewById<View>(R.id.tvTab2).performClick()
        AppTest.settle()
        // apply leaves an unpaid Alipay attempt, and paid then marks it paid server-side and
        // closes the pay screen.
        paid(apply(m))
        // Without this reload the screen would still show the not-enrolled layout.
        back(mc)
        assertEquals(View.VISIBLE, m.findViewById<View>(R.id.llContentClocked).visibility)
        assertEquals("已报名", text(m, R.id.tvBtn2))
        // The countdown runs to the 05:00 opening of the window: from 21:00 that is 8 hours, so it
        // reads 08:00:00.
        assertEquals("倒计时:08:00:00", text(m, R.id.tvClockCountDown))
        assertEquals("￥5.00", text(m, R.id.tvTotalMoney2))

        // 04:30 is before the 05:00–08:00 window, so the click is refused with a toast naming the
        // window.
        at(day.plusDays(1), 4, 30)
        m.findViewById<View>(R.id.llClockIn).performClick()
        AppTest.waitUntil { ShadowToast.getTextOfLatestToast() == "还没到打卡时间，请在05:00-08:00打卡" }

        // 06:00 is inside the window, and back reloads the screen so the button reads 去打卡.
        at(day.plusDays(1), 6)
        back(mc)
        assertEquals("去打卡", text(m, R.id.tvBtn2))
        m.findViewById<View>(R.id.llClockIn).performClick()
        AppTest.waitUntil { AppTest.dialog()?.findViewById<TextView>(R.id.tv_common_title)?.text == "5元挑战成功" }
        // The clock-in time stored by the backend is exactly the set 06:00, so it comes from the
        // controlled clock. As everywhere in these tests, the backend state is read under its
        // lock.
        assertEquals(day.plusDays(1).atTime(6, 0), synchronized(backend) { mine(2).single().clockedAt })
        AppTest.settle()
        assertEquals("已打卡", text(m, R.id.tvBtn2))

        // The countdown runs to 08:00, then the page reloads: the challenge is settled, sign-up again.
        backend.setNow(day.plusDays(1).atTime(7, 59, 58))
        // At two seconds before 08:00, the countdown shows 00:00:02.
        back(mc)
        assertEquals("倒计时:00:00:02", text(m, R.id.tvClockCountDown))
        at(day.plusDays(1), 8)
        // idleFor advances the main looper's time, so the countdown's delayed ticks run without
        // any real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        AppTest.waitUntil { m.findViewById<View>(R.id.llContentUnclock).visibility == View.VISIBLE }
    }

    @Test
    fun job47_theWinnerClaimsHerShareAndSeesItInTheRecords() {
        val day = LocalDate.of(2030, 5, 1)
        at(day, 21)
        val mc = openFromMy(bind(AppTest.startMain()))!!
        val m = mc.get()
        m.findViewById<View>(R.id.tvTab2).performClick()
        AppTest.settle()
        paid(apply(m))
        synchronized(backend) {   // someone else's stake for the same morning, never clocked in
            // The arguments are sequence, tier, challenge date, user id, cents and creation time,
            // in the same order as in the record test. User 1 stakes 500 cents on tier 2, and
            // setting paidAt to created counts that stake as paid.
            backend.state.entries.add(Entry(backend.state.nextSeq(), 2, day.plusDays(1), 1, 500, backend.now()).apply { paidAt = created })
        }
        at(day.plusDays(1), 6)
        back(mc)
        m.findViewById<View>(R.id.llClockIn).performClick()
        AppTest.waitUntil { AppTest.dialog()?.findViewById<TextView>(R.id.tv_common_title)?.text == "5元挑战成功" }

        // At noon the window has closed, so the reloaded screen opens the win dialog.
        at(day.plusDays(1), 12)
        back(mc)
        val win = AppTest.dialog()!!
        assertEquals("5元早起保证金+奖金", win.view<TextView>(R.id.tv_clock_title).text)
        // She gets her own 500 cents back plus the other 500-cent stake that was never clocked in:
        // 1000 cents, shown as ￥10.00.
        assertEquals("￥10.00元", win.view<TextView>(R.id.tv_clock_reward).text)
        win.view<View>(R.id.tv_clock_success_btn).performClick()
        AppTest.waitUntil { ShadowToast.getTextOfLatestToast() == "已成功提现到您的微信余额" }
        synchronized(backend) {
            assertTrue(mine(2).single().withdrawn)
            // Withdrawals are kept in cents, and 1000 matches the ￥10.00 that was shown.
            assertEquals(1000, backend.state.withdrawals.single { it.userId == uid() }.cents)
        }

        m.findViewById<View>(R.id.tvMatchRecord1).performClick()
        val rec = Robolectric.buildActivity(MorningRecordActivity::class.java, shadowOf(m).nextStartedActivity).setup().get()
        AppTest.settle()
        // Child 0 is the list header, so the first record row is child 1.
        val row = rec.findViewById<RecyclerView>(R.id.xrvRecord).getChildAt(1)
        assertEquals("2030-05-02", row.findViewById<TextView>(R.id.tvEntryDate).text)
        assertEquals("挑战成功 +10.00元", row.findViewById<TextView>(R.id.tvResult).text)
    }

    @Test
    fun job47_afterAMissedMorningTheFailureDialogLeadsBackToEnrolmentOnce() {
        val day = LocalDate.of(2030, 6, 1)
        at(day, 21)
        val mc = openFromMy(bind(AppTest.startMain()))!!
        val m = mc.get()
        // No tab is clicked here, so the sign-up is for the default 2-yuan tier.
        paid(apply(m))

        // At 08:30 the window is over with no clock-in, so the reload opens the failure dialog.
        at(day.plusDays(1), 8, 30)
        back(mc)
        val fail = AppTest.dialog()!!
        assertEquals("2元挑战失败", fail.view<TextView>(R.id.tv_common_title).text)
        // Nobody succeeded, and the pool holds only her own 2-yuan stake.
        assertTrue(fail.view<TextView>(R.id.tv_common_content).text.contains("今天成功0人，瓜分￥2.00元奖金池"))
        fail.view<View>(R.id.tv_btn).performClick()
        // The dialog button opens the pay screen for the next challenge, which is two days after
        // the sign-up evening, with currentSelected set to 1.
        val next = shadowOf(m).nextStartedActivity
        assertEquals(MorningPayActivity::class.java.name, next.component!!.className)
        assertEquals(1, next.getIntExtra("currentSelected", 0))
        assertEquals("06月03日", (next.getSerializableExtra("sign_info") as SignInfoBean).clock_date)

        // Returning once more shows no dialog, so the failure is announced only once.
        back(mc)
        assertNull(AppTest.dialog())
    }

    companion object {
        /**
         * This is a getter, so each use reads AppTest.backend as it is at that moment.
         */
        val backend get() = AppTest.backend

        /**
         * Sets the backend's current time to the given day at h:min. min defaults to 0, so at(day,
         * 21) means 21:00.
         */
        fun at(day: LocalDate, h: Int, min: Int = 0) = backend.setNow(day.atTime(h, min))

        /**
         * Throws a NullPointerException when nobody is logged in.
         */
        fun uid() = UserInfoUtils.loginData!!.user_id

        /**
         * Takes no lock itself; every caller in these tests wraps it in synchronized(backend).
         */
        fun mine(tier: Int) = backend.state.entries.filter { it.userId == uid() && it.tier == tier }

        fun text(m: android.app.Activity, id: Int) = m.findViewById<TextView>(id).text.toString()

        /** The WeChat app hands back the user's authorisation; the main screen binds the account. */
        fun bind(main: MainActivity): MainActivity {
            // errCode 0 is WeChat's success code. The nanoTime suffix gives each call a fresh
            // code, so bind can run several times in one process.
            val resp = SendAuth.Resp().apply { errCode = 0; code = "morning" + System.nanoTime() }
            // WXEntryActivity receives the response as if WeChat had handed it back.
            Robolectric.buildActivity(WXEntryActivity::class.java, AppTest.fromWeChat(resp, WXEntryActivity::class.java)).setup()
            // Waits until the login data reports the WeChat binding, then returns the same main
            // screen so calls can be chained.
            AppTest.waitUntil { UserInfoUtils.loginData!!.is_bind_wx }
            return main
        }

        /** 我的 → 早起赚钱: the challenge screen, or null when none was opened. */
        fun openFromMy(main: MainActivity): ActivityController<MorningActivity>? {
            // Tab index 3 holds the entry list rvEntry.
            main.switchTab(3)
            AppTest.settle()
            val rv = main.findViewById<RecyclerView>(R.id.rvEntry)
            (0 until rv.childCount).map { rv.getChildAt(it) }
                .first { it.findViewById<TextView>(R.id.tv_entry_name).text == "早起赚钱" }.performClick()
            // When the click started nothing, as happens without WeChat, the function returns null
            // instead of a controller.
            val intent = shadowOf(main).nextStartedActivity ?: return null
            // setup runs the screen from create through resume, and settle lets its first load
            // finish.
            return Robolectric.buildActivity(MorningActivity::class.java, intent).setup().also { AppTest.settle() }
        }

        /** 立即报名 → 支付报名 → 支付宝 → 确认支付; Alipay answers not paid. The pay screen. */
        fun apply(m: MorningActivity): MorningPayActivity {
            m.findViewById<View>(R.id.tvApply).performClick()
            val pay = Robolectric.buildActivity(MorningPayActivity::class.java, shadowOf(m).nextStartedActivity).setup().get()
            pay.findViewById<View>(R.id.tvClockPay).performClick()
            val d = AppTest.dialog()!!
            d.view<View>(R.id.llZhifubaoPay).performClick()
            d.view<View>(R.id.btnPay).performClick()
            // The Alipay attempt leaves a payment in the backend that ends unpaid, as the failure
            // toast shows. paid depends on that payment existing.
            AppTest.waitUntil { ShadowToast.getTextOfLatestToast() == "支付失败" }
            return pay
        }

        /** The provider tells the server the deposit was paid (only a test may); the user leaves the pay screen. */
        fun paid(pay: MorningPayActivity) {
            // Marks as paid the last of this user's payments in the map's iteration order.
            synchronized(backend) { backend.state.markPaid(backend.state.payments.values.last { it.userId == uid() }) }
            // Finishing the pay screen leads back to the challenge screen, which callers then
            // reload with back.
            pay.finish()
        }

        /** Back on the challenge screen from another one: it reloads. */
        fun back(mc: ActivityController<MorningActivity>) {
            // Pause, stop, restart, start and resume replay leaving for another screen and
            // returning; settle then waits for the reload.
            mc.pause().stop().restart().start().resume()
            AppTest.settle()
        }
    }
}
