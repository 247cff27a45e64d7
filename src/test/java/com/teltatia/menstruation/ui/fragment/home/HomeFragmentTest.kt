/*
 * Tests of the home tab: period settings and the calendar, check-in, mood, temperature, meal
 * bubbles and share rewards, all against the in-process backend. start() opens the app, dismisses
 * the first dialog and, when given a period, writes it to the server and reloads the tab so the
 * tab shows it. Helpers drag wheel pickers by touch events, read the two month pages and the
 * bubbles, and tap bubbles by title. Tests that move the backend clock put back the system clock
 * in a finally block.
 */
package com.teltatia.menstruation.ui.fragment.home

import android.Manifest
import android.app.Application
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.contrarywind.view.WheelView
import com.teltatia.menstruation.AppTest
import com.teltatia.menstruation.AppTest.view
import com.teltatia.menstruation.AppTestCase
import com.teltatia.menstruation.MyApp
import com.teltatia.menstruation.R
import com.teltatia.menstruation.adapter.MenstruationAdapter
import com.teltatia.menstruation.data.Daylist
import com.teltatia.menstruation.ui.activity.main.MainActivity
import com.teltatia.menstruation.ui.dialog.DailyRedpackageDialog
import com.teltatia.menstruation.ui.dialog.EatSuccessDialog
import com.teltatia.menstruation.ui.dialog.EatVideoSuccessDialog
import com.teltatia.menstruation.ui.dialog.ImageShowDialog
import com.teltatia.menstruation.ui.dialog.InviteBottomDialog
import com.teltatia.menstruation.ui.dialog.InviteCodeDialog
import com.teltatia.menstruation.ui.dialog.InviteSuccessDialog
import com.teltatia.menstruation.ui.dialog.MensSignSuccessDialog
import com.teltatia.menstruation.ui.dialog.ModifyFailDialog
import com.teltatia.menstruation.ui.dialog.ShareSuccessDialog
import com.teltatia.menstruation.ui.dialog.UpdateMensesSuccessDialog
import com.teltatia.menstruation.utils.UserInfoUtils
import com.teltatia.menstruation.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.Period
import java.io.File
import java.time.Clock
import java.time.Duration
import java.time.LocalDate
import java.time.format.DateTimeFormatter

class HomeFragmentTest : AppTestCase() {
    private lateinit var main: MainActivity
    /**
     * Re-read on each use, since the home fragment's view may be rebuilt after a tab switch.
     */
    private val home get() = main.homeFragment.requireView()
    /**
     * The current user is taken as the one with the highest id in the backend, read under its
     * lock.
     */
    private val user get() = synchronized(backend) { backend.state.users.values.maxByOrNull { it.id }!! }
    /**
     * Captured once per test instance; every date and month below is worked out from it.
     */
    private val today = LocalDate.now()

    private fun start(period: Period? = null) {
        main = AppTest.startMain()
        AppTest.settle()
        // Any dialog left open after start-up is closed so each test begins on the bare home tab.
        AppTest.dialog()?.dismiss()
        if (period != null) {
            synchronized(backend) { user.period = period }
            // A period written on the server appears only after the home tab reloads.
            reload()
        }
    }

    /** Reloads the home tab as a user does: to another tab and back. */
    private fun reload() {
        main.switchTab(3)
        AppTest.settle()
        main.switchTab(0)
        AppTest.settle()
    }

    private fun text(id: Int) = home.findViewById<TextView>(id).text.toString()

    /**
     * Waits until the dialog on top is a [T], then returns it.
     */
    private inline fun <reified T> awaitDialog() = AppTest.waitUntil { AppTest.dialog() is T }.let { AppTest.dialog()!! }

    private fun bindWeChat() {
        Robolectric.buildActivity(WXEntryActivity::class.java,
            AppTest.fromWeChat(SendAuth.Resp().apply { errCode = 0; code = "wx-home-${System.nanoTime()}" }, WXEntryActivity::class.java)).setup()
        // Binding is done only once the login data reports is_bind_wx, followed by a settle so
        // screens reflect it.
        AppTest.waitUntil { UserInfoUtils.loginData?.is_bind_wx == true }
        AppTest.settle()
    }

    /** Drags [wheel] by [steps] items, as a finger does. */
    private fun spin(wheel: WheelView, steps: Int) {
        if (steps == 0) return
        // One item's height is taken as 18sp in pixels times 2.2; the drag is measured in
        // multiples of it.
        val item = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18f, wheel.resources.displayMetrics) * 2.2f
        val t = SystemClock.uptimeMillis()
        for ((i, a) in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP).withIndex())
            // The finger goes down at y 500, moves up by steps × item height 50ms later and lifts
            // there, so positive steps move to later items.
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, a, 10f, 500f - (if (i == 0) 0 else steps) * item, 0))
    }

    private fun items(wheel: WheelView) = wheel.adapter!!.let { a -> (0 until a.itemsCount).map { a.textAt(it) } }

    /** The cells the two month pages show, by date. */
    private fun cells(): Map<LocalDate, Daylist> = (0..1).flatMap { page ->
        val rv = main.homeFragment.childFragmentManager.findFragmentByTag("f$page")!!.requireView()
            .findViewById<RecyclerView>(R.id.rvMenstruation)
        (rv.adapter as MenstruationAdapter).mData!!.filter { it.num > 0 }
    }.associateBy { LocalDate.parse(it.date, DateTimeFormatter.BASIC_ISO_DATE) }

    private fun bubbles(): List<String> = home.findViewById<ViewGroup>(R.id.rlBubble).let { g ->
        (0 until g.childCount).map { g.getChildAt(it).findViewById<TextView>(R.id.tvBubbleTitle).text.toString() }
    }

    private fun bubble(name: String) {
        // The pause lets the bubbles lay out and update their titles before one is looked up.
        AppTest.settle(600)
        val g = home.findViewById<ViewGroup>(R.id.rlBubble)
        (0 until g.childCount).map { g.getChildAt(it) }.first { it.findViewById<TextView>(R.id.tvBubbleTitle).text.startsWith(name) }
            .findViewById<View>(R.id.llBubbleLayout).performClick()
        AppTest.settle()
    }

    /** In the open settings dialog: 5 days, cycle 28, starting on [day] of [start]'s month; saved. */
    private fun setPeriod(start: LocalDate, day: Int) {
        val d = AppTest.dialog()!!
        // The day list starts at 3天, so two steps pick 5天; the cycle list starts at 23天, so five
        // steps pick 28天.
        spin(d.view(R.id.wvMensDays), 2)
        spin(d.view(R.id.wvCycleDays), 5)
        d.view<View>(R.id.firBtn).performClick()
        // Outside January the month wheel holds the previous and current month, so one step picks
        // this month. In January the year wheel holds last year and this year and the month wheel
        // only 12月, so the year wheel moves instead.
        if (start.monthValue == today.monthValue) spin(d.view(if (today.monthValue == 1) R.id.wvMensStartYear else R.id.wvMensStartMonth), 1)
        // The day list starts at 1日, so day − 1 steps pick [day].
        spin(d.view(R.id.wvMensStartDay), day - 1)
        d.view<View>(R.id.tvSaveData).performClick()
        // Returns only after the server has stored the chosen start.
        AppTest.waitUntil { user.period?.start == start.withDayOfMonth(day) }
        AppTest.settle()
    }

    @Test
    fun job8_periodSettingsAreSavedAndMoveTheCalendar() {
        start()
        val sign = home.findViewById<Button>(R.id.btnSign)
        assertEquals("设置经期", sign.text)
        sign.performClick()
        // The 3rd of this month once today has reached it, else the 3rd of last month, so the
        // start is never after today.
        val start = if (today.dayOfMonth >= 3) today.withDayOfMonth(3) else today.minusMonths(1).withDayOfMonth(3)
        setPeriod(start, 3)
        assertEquals("金币+500", AppTest.dialog()!!.view<TextView>(R.id.tvChangeMensSuccess).text)
        assertEquals(listOf(5, 28), user.period!!.let { listOf(it.dayNumber, it.cycle) })
        assertEquals(start, user.period!!.start)
        assertEquals("签到领金币", sign.text)
        var cells = cells()
        // Days 0–4 are period days (type 1), day 5 type 2, and days 28–32 the next predicted
        // period; dates outside the two shown months are skipped by ?.let.
        for (n in 0L..4) cells[start.plusDays(n)]?.let { assertEquals(1, it.type) }
        cells[start.plusDays(5)]?.let { assertEquals(2, it.type) }
        for (n in 28L..32) cells[start.plusDays(n)]?.let { assertEquals(1, it.type) }

        AppTest.dialog()!!.dismiss()
        home.findViewById<View>(R.id.llChangeMens).performClick()
        // A second save moves the start to the 1st of the same month.
        setPeriod(start, 1)
        val start2 = start.withDayOfMonth(1)
        // a change that the server stores is no failure
        assertNull(AppTest.dialog())
        assertEquals(start2, user.period!!.start)
        cells = cells()
        cells[start2]?.let { assertEquals(1, it.type) }
        cells[start2.plusDays(5)]?.let { assertEquals(2, it.type) }
        cells[start2.plusDays(28)]?.let { assertEquals(1, it.type) }
    }

    @Test
    fun job9_homeShowsStatusLegendAndTwoMonths() {
        // The period began yesterday, so today is its second day.
        start(Period(5, 28, today.minusDays(1)))
        assertEquals("月经期", text(R.id.tvMensTitle))
        assertEquals("月经第2天", text(R.id.tvMensPeriod))
        val legend = home.findViewById<ViewGroup>(R.id.glMensHint)
        assertEquals(listOf("月经期", "预测经期", "易孕期", "安全期", "排卵日"),
            (0 until legend.childCount).map { legend.getChildAt(it).findViewById<TextView>(R.id.tvHint).text.toString() })
        assertEquals("${today.monthValue}月", text(R.id.tvLeftMonth))
        assertEquals("${today.plusMonths(1).monthValue}月", text(R.id.tvRightMonth))
        val cells = cells()
        assertTrue(cells[today]!!.is_today)
        assertEquals(1, cells[today]!!.type)
        // Today + 13 is expected to be type 3 when it falls on a shown page.
        assertEquals(3, cells[today.plusDays(13)]?.type ?: 3)
        val pager = home.findViewById<ViewPager2>(R.id.vpMenstruation)
        val mens = main.getColor(R.color.mens)
        // Tapping a month label moves the pager to that page and gives the label the mens colour.
        home.findViewById<View>(R.id.llRightMonth).performClick()
        AppTest.settle(300)
        assertEquals(1, pager.currentItem)
        assertEquals(mens, home.findViewById<TextView>(R.id.tvRightMonth).currentTextColor)
        home.findViewById<View>(R.id.llLeftMonth).performClick()
        AppTest.settle(300)
        assertEquals(0, pager.currentItem)
        assertEquals(mens, home.findViewById<TextView>(R.id.tvLeftMonth).currentTextColor)
        // a reload shows the first month again, and its label with it
        home.findViewById<View>(R.id.llRightMonth).performClick()
        // The pager is left on the right month; the reload is expected to bring it back to page 0
        // with the labels recoloured.
        reload()
        assertEquals(0, pager.currentItem)
        assertEquals(mens, home.findViewById<TextView>(R.id.tvLeftMonth).currentTextColor)
        assertEquals(main.getColor(R.color.gray_month), home.findViewById<TextView>(R.id.tvRightMonth).currentTextColor)
    }

    @Test
    fun job10_periodCheckInPaysOnceADay() {
        start(Period(5, 28, today.minusDays(1)))
        val coins = user.coins
        val sign = home.findViewById<Button>(R.id.btnSign)
        sign.performClick()
        // The first dialog only offers the video; the coins come with the second dialog it opens.
        var d = awaitDialog<MensSignSuccessDialog>()
        assertEquals("看完视频即可领取(可提现)", d.view<TextView>(R.id.tvMensSignBtn).text)
        d.view<View>(R.id.tvMensSignBtn).performClick()
        // A new MensSignSuccessDialog instance, not the first one, shows the reward.
        AppTest.waitUntil { AppTest.dialog() is MensSignSuccessDialog && AppTest.dialog() != d }
        d = AppTest.dialog()!!
        assertEquals("点击领红包(可提现)", d.view<TextView>(R.id.tvMensSignBtn).text)
        assertEquals(coins + 100, user.coins)
        d.dismiss()
        AppTest.waitUntil { sign.text == "已签到" }
        // Today's calendar cell records the 100 coins.
        assertEquals(100, cells()[today]!!.gold)
        AppTest.settle(700)
        sign.performClick()
        AppTest.settle(500)
        // A second check-in the same day shows a toast, opens no dialog and pays nothing.
        assertEquals("今日已经领取过了哦~", ShadowToast.getTextOfLatestToast())
        assertNull(AppTest.dialog())
        assertEquals(coins + 100, user.coins)
    }

    @Test
    fun job11_moodSurvivesAReload() {
        start()
        // The third mood face stores mood "3" on the server.
        home.findViewById<ViewGroup>(R.id.llMood).getChildAt(2).findViewById<View>(R.id.ivMoodExpression).performClick()
        AppTest.waitUntil { synchronized(backend) { backend.state.day(user).mood } == "3" }
        assertEquals("心情一般~", ShadowToast.getTextOfLatestToast())
        reload()
        home.findViewById<View>(R.id.rlDiary).performClick()
        // After a reload the diary is opened with the stored mood passed as choosed_mood.
        assertEquals(3, shadowOf(main).nextStartedActivity.getIntExtra("choosed_mood", 0))
    }

    @Test
    fun job12_temperatureSurvivesAReload() {
        start()
        val field = home.findViewById<EditText>(R.id.etTemperature)
        // The padding spaces are trimmed before the value is stored.
        field.setText(" 36.8 ")
        field.onEditorAction(EditorInfo.IME_ACTION_DONE)
        AppTest.waitUntil { ShadowToast.getTextOfLatestToast() == "体温保存成功！" }
        assertEquals("36.8", synchronized(backend) { backend.state.day(user).temperature })
        // The field is emptied so that only the reload can refill it, from the server.
        field.setText("")
        reload()
        assertEquals("36.8", field.text.toString())
    }

    @Test
    fun job13_mealClockInAndVideoBonusOncePerMeal() {
        // At 12:00 the meal bubble offers lunch.
        backend.setNow(today.atTime(12, 0))
        try {
            start()
            val coins = user.coins
            bubble("吃饭打卡")
            var d = awaitDialog<EatSuccessDialog>()
            assertEquals("午餐奖励", d.view<TextView>(R.id.tvEatTitle).text)
            assertEquals("100", d.view<TextView>(R.id.tvEatReward).text)
            d.view<View>(R.id.btnEat).performClick()
            d = awaitDialog<EatVideoSuccessDialog>()
            // The meal pays 100 and the video another 100, 200 in all.
            assertEquals(coins + 200, user.coins)
            d.dismiss()
            AppTest.settle()
            // The fourth bubble now counts down to the next meal, and tapping it pays nothing.
            assertTrue(bubbles()[3].startsWith("倒计时:0"))
            bubble("倒计时")
            assertEquals("每天按时吃饭领奖励，还没到打卡时间哦", ShadowToast.getTextOfLatestToast())
            assertEquals(coins + 200, user.coins)
        } finally {
            backend.clock = Clock.systemDefaultZone()
        }
    }

    @Test
    fun job14_bubblesCountDownReloadAndAct() {
        // Five seconds before 11:00 the fourth bubble counts down from 00:00:05.
        backend.setNow(today.atTime(10, 59, 55))
        try {
            start()
            assertTrue(bubbles()[3].startsWith("倒计时:00:00:0"))
            val left = bubbles()[3]
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            // The digits keep a fixed width, so a smaller time left also compares lower as text.
            assertTrue(bubbles()[3] < left)
            backend.setNow(today.atTime(11, 0))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
            // With the clock at 11:00, six looper seconds run the countdown out and the bubble
            // turns into the meal check-in.
            AppTest.waitUntil { bubbles()[3] == "吃饭打卡" }

            // The check-in bubble switches to the sign tab.
            bubble("签到")
            assertTrue(main.signFragment.isVisible)
            AppTest.dialog()?.dismiss()
            main.switchTab(0)
            bindWeChat()
            bubble("1元红包")
            awaitDialog<DailyRedpackageDialog>().view<View>(R.id.faceToFaceShare).performClick()
            val d = awaitDialog<ImageShowDialog>()
            assertEquals("邀请好友扫码一起拿红包", d.view<TextView>(R.id.tvTitle).text)
            // The write permission is granted so saving the image can succeed.
            shadowOf(MyApp.CONTEXT as Application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            d.view<View>(R.id.tvSaveAlbum).performClick()
            AppTest.waitUntil { ShadowToast.getTextOfLatestToast() == "成功保存到手机相册，分享给朋友" }
        } finally {
            backend.clock = Clock.systemDefaultZone()
        }
    }

    @Test
    fun job15_shareRewardAfterWeChatShare() {
        start()
        bindWeChat()
        val coins = user.coins
        // face to face: the code image is saved, then shared through the sheet again
        shadowOf(MyApp.CONTEXT as Application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The app's picture folder is emptied first so the file count below covers only this test.
        val pictures = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "menstruation")
        pictures.deleteRecursively()
        // The same path is taken twice, the first time saving the code image and the second
        // sharing the code.
        for (button in listOf(R.id.btn_save_share_img, R.id.btn_share_code)) {
            bubble("分享领红包")
            AppTest.dialog()!!.view<View>(R.id.btnDailyShare).performClick()
            AppTest.settle(300)
            AppTest.dialog()!!.view<View>(R.id.iv_invite2).performClick()
            awaitDialog<InviteCodeDialog>().view<View>(button).performClick()
            AppTest.settle()
        }
        assertEquals("保存成功，发给微信好友吧", ShadowToast.getTextOfLatestToast())
        // After both passes the folder holds exactly one picture.
        assertEquals(1, pictures.listFiles()!!.size)
        awaitDialog<InviteBottomDialog>().view<View>(R.id.iv_invite1).performClick()
        AppTest.settle()
        // A successful WeChat share response (errCode 0) brings the 200-coin reward.
        Robolectric.buildActivity(WXEntryActivity::class.java,
            AppTest.fromWeChat(SendMessageToWX.Resp().apply { errCode = 0 }, WXEntryActivity::class.java)).setup()
        val d = awaitDialog<ShareSuccessDialog>()
        assertEquals("+200", d.view<TextView>(R.id.tv_reward).text)
        d.view<View>(R.id.btn_share_success_btn).performClick()
        assertEquals("200", awaitDialog<InviteSuccessDialog>().view<TextView>(R.id.tv_reward).text)
        assertEquals(coins + 200, user.coins)
        // Once rewarded, the share bubble is no longer shown.
        AppTest.waitUntil { "分享领红包" !in bubbles() }
    }

    @Test
    fun periodSettingsOfferOnlyValidChoicesAndARejectedSettingIsNotKept() {
        start()
        home.findViewById<View>(R.id.btnSign).performClick()
        val d = AppTest.dialog()!!
        // The day wheel offers 3 to 10 days and the cycle wheel 23 to 38.
        assertEquals((3..10).map { "${it}天" }, items(d.view(R.id.wvMensDays)))
        assertEquals((23..38).map { "${it}天" }, items(d.view(R.id.wvCycleDays)))
        d.view<View>(R.id.firBtn).performClick()
        assertEquals(View.VISIBLE, d.view<View>(R.id.llSecArea).visibility)
        val jan = today.monthValue == 1
        assertEquals(if (jan) listOf("${today.year - 1}年", "${today.year}年") else listOf("${today.year}年"), items(d.view(R.id.wvMensStartYear)))
        val prev = today.minusMonths(1)
        assertEquals(if (jan) listOf("12月") else listOf("${prev.monthValue}月", "${today.monthValue}月"), items(d.view(R.id.wvMensStartMonth)))
        // The day wheel first shows every day of the previous month.
        assertEquals((1..prev.lengthOfMonth()).map { "${it}日" }, items(d.view(R.id.wvMensStartDay)))
        if (!jan) {
            spin(d.view(R.id.wvMensStartMonth), 1)
            // With the current month picked, only days up to today are offered.
            assertEquals((1..today.dayOfMonth).map { "${it}日" }, items(d.view(R.id.wvMensStartDay)))
        }
        d.view<View>(R.id.tvLastStep).performClick()
        assertEquals(View.VISIBLE, d.view<View>(R.id.llFirstArea).visibility)
        d.view<View>(R.id.firBtn).performClick()
        // the server's date has moved on: the start offered is too old and is refused
        backend.setNow(today.plusDays(70).atTime(9, 0))
        try {
            d.view<View>(R.id.tvSaveData).performClick()
            awaitDialog<ModifyFailDialog>()
            // The refused setting is not kept: the user has no period and the button still offers
            // setting one.
            assertNull(user.period)
            assertEquals("设置经期", text(R.id.btnSign))
        } finally {
            backend.clock = Clock.systemDefaultZone()
        }
    }

    @Test
    fun temperatureIsSentOnlyWhenGivenAndRefusedWhenImpossible() {
        start()
        val field = home.findViewById<EditText>(R.id.etTemperature)
        // Earlier toasts are cleared so the null check below covers only the blank input.
        ShadowToast.reset()
        field.setText("   ")
        field.onEditorAction(EditorInfo.IME_ACTION_DONE)
        AppTest.settle(500)
        assertNull(ShadowToast.getTextOfLatestToast())
        field.setText("53")
        field.onEditorAction(EditorInfo.IME_ACTION_DONE)
        // 53 is refused with a toast and nothing is stored.
        AppTest.waitUntil { ShadowToast.getTextOfLatestToast() == "请输入正确的体温" }
        assertEquals("", synchronized(backend) { backend.state.day(user).temperature })
        // leaving the field saves it too
        field.requestFocus()
        field.setText("37.2")
        // Losing focus saves the field, just as the done action does.
        field.clearFocus()
        AppTest.waitUntil { ShadowToast.getTextOfLatestToast() == "体温保存成功！" }
        assertEquals("37.2", synchronized(backend) { backend.state.day(user).temperature })
    }

    @Test
    fun aShareThatIsNotMadePaysNothing() {
        start()
        val coins = user.coins
        bubble("分享领红包")
        AppTest.dialog()!!.view<View>(R.id.btnDailyShare).performClick()
        // Before WeChat is bound the share button only shows this toast.
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast())
        AppTest.dialog()?.dismiss()
        bindWeChat()
        bubble("分享领红包")
        AppTest.dialog()!!.view<View>(R.id.btnDailyShare).performClick()
        AppTest.settle(300)
        AppTest.dialog()!!.view<View>(R.id.iv_invite3).performClick()
        Robolectric.buildActivity(WXEntryActivity::class.java,
            AppTest.fromWeChat(SendMessageToWX.Resp().apply { errCode = -2 }, WXEntryActivity::class.java)).setup()
        AppTest.settle()
        assertFalse(AppTest.dialog() is ShareSuccessDialog)
        assertEquals(coins, user.coins)
        assertTrue("分享领红包" in bubbles())
    }
}
