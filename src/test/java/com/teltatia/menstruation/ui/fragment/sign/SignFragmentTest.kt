/*
 * Robolectric tests of the sign-in tab. Each test starts the main screen through
 * `SignSteps.startMain` and opens the tab, which waits for the day's `SignSuccessDialog`. It then
 * taps task rows in one of the lists `rv_new`, `rv_daily` or `rv_vip`. It checks the dialog or
 * toast that follows, and the fake server's state read under its lock: the user's coins, ledger
 * entries, tokens and codes. The first sign-in of a day pays 100 coins, so each expected total is
 * 100 plus the task rewards that followed.
 */
package com.teltatia.menstruation.ui.fragment.sign

import android.Manifest
import android.content.Context
import android.os.Environment
import android.os.PowerManager
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.teltatia.menstruation.AppTest
import com.teltatia.menstruation.AppTest.view
import com.teltatia.menstruation.AppTestCase
import com.teltatia.menstruation.MyApp
import com.teltatia.menstruation.R
import com.teltatia.menstruation.ui.activity.luckyWheel.LuckyWheelActivity
import com.teltatia.menstruation.ui.activity.main.MainActivity
import com.teltatia.menstruation.ui.dialog.CommonUseDialog
import com.teltatia.menstruation.ui.dialog.DailyRedpackageDialog
import com.teltatia.menstruation.ui.dialog.ImageShowDialog
import com.teltatia.menstruation.ui.dialog.InviteIdDialog
import com.teltatia.menstruation.ui.dialog.PhoneVerifyDialog
import com.teltatia.menstruation.ui.dialog.SignDoubleSuccessDialog
import com.teltatia.menstruation.ui.dialog.SignSuccessDialog
import com.teltatia.menstruation.ui.dialog.TaskSuccessDialog
import com.teltatia.menstruation.ui.dialog.VipDialog
import com.teltatia.menstruation.ui.fragment.sign.SignSteps.coins
import com.teltatia.menstruation.ui.fragment.sign.SignSteps.row
import com.teltatia.menstruation.ui.fragment.sign.SignSteps.rows
import com.teltatia.menstruation.ui.fragment.sign.SignSteps.shown
import com.teltatia.menstruation.ui.fragment.sign.SignSteps.text
import com.teltatia.menstruation.ui.fragment.sign.SignSteps.texts
import com.teltatia.menstruation.ui.fragment.sign.SignSteps.user
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Clock
import java.time.Duration

class SignFragmentTest : AppTestCase() {

    /**
     * Counts the logged-in user's ledger entries with this intro, which shows whether a reward was
     * booked exactly once.
     */
    private fun ledger(intro: String) = synchronized(backend) { backend.state.ledger.count { it.userId == user().id && it.intro == intro } }

    private fun list(main: MainActivity, id: Int) = main.findViewById<RecyclerView>(id)

    /**
     * `row` matches any text that contains `title` and throws if no laid-out row does.
     */
    private fun task(main: MainActivity, id: Int, title: String) = row(list(main, id), title).performClick()

    /**
     * Waits rather than reads once, since the toast comes after a server reply.
     */
    private fun toast(text: String) = AppTest.waitUntil { ShadowToast.getTextOfLatestToast() == text }

    @Test
    fun theFirstOpenOfTheDaySignsInOnceWithItsReward() {
        val main = SignSteps.startMain().get()
        val dialog = SignSteps.openSignTab(main)
        assertEquals("100", dialog.view<TextView>(R.id.tvSignReward).text.toString())
        // On day 1 the hint counts down to day 3, where the reward doubles.
        assertEquals("连续签到第3天翻2倍，还差2天", dialog.view<TextView>(R.id.tvSignHint).text.toString())
        val grid = rows(list(main, R.id.rv_sign))
        // Only the first of the seven day cells is filled.
        assertEquals(listOf("+100", "", "", "", "", "", ""), grid.map { text(it, R.id.tv_reward) })
        // The third and seventh cells carry the multipliers x2 and x3.
        assertEquals("x2", text(grid[2], R.id.tv_double))
        assertEquals("x3", text(grid[6], R.id.tv_double))
        assertEquals("已连续签到1天", main.findViewById<TextView>(R.id.tv_sign_title).text.toString())
        dialog.view<View>(R.id.ivClose).performClick()

        // Leaving the tab and coming back must not sign in again: one `SignSuccessDialog` shown in
        // all, 100 coins and one 签到 entry.
        main.switchTab(0)
        AppTest.settle()
        main.switchTab(2)
        AppTest.settle()
        assertEquals(1, ShadowDialog.getShownDialogs().count { it is SignSuccessDialog })
        assertEquals(100, coins())
        assertEquals(1, ledger("签到"))
    }

    @Test
    fun eachDayOfTheWeekShowsItsStreakRewardAndHint() {
        val main = SignSteps.startMain().get()
        try {
            // Before day 3 the hint points at the double; from day 3 it points at the triple on
            // day 7, and on day 7 it states the triple.
            val hints = listOf("还差2天", "还差1天", "连续签到第7天翻3倍，还差4天", "还差3天", "还差2天", "还差1天", "连续签到第7天3倍")
            for (day in 1..7) {
                val dialog = SignSteps.openSignTab(main)
                // The daily rewards 100, 100, 200, 100, 100, 100, 300 sum to the 1000 checked
                // after the loop.
                assertEquals(listOf(100, 100, 200, 100, 100, 100, 300)[day - 1].toString(), dialog.view<TextView>(R.id.tvSignReward).text.toString())
                assertTrue(dialog.view<TextView>(R.id.tvSignHint).text.endsWith(hints[day - 1]))
                val grid = rows(list(main, R.id.rv_sign))
                assertEquals(day, grid.count { text(it, R.id.tv_reward).isNotEmpty() })
                // The x2 label stays visible only until day 3 is signed.
                assertEquals(if (day < 3) View.VISIBLE else View.INVISIBLE, grid[2].findViewById<View>(R.id.tv_double).visibility)
                SignSteps.closeDialogs()
                // The test leaves the tab so the next `openSignTab` reopens it, and moves the
                // server clock a day so that open counts as a new day's first.
                main.switchTab(0)
                backend.advance(Duration.ofDays(1))
            }
            assertEquals(1000, coins())
        } finally {
            // This runs even when an assertion fails, so the shifted clock does not carry past
            // this test.
            backend.clock = Clock.systemDefaultZone()
        }
    }

    @Test
    fun aVideoDoublesTheSignInRewardOnce() {
        val main = SignSteps.startMain().get()
        // This is the doubling button of the sign-in dialog; its reply is awaited as
        // `SignDoubleSuccessDialog`.
        SignSteps.openSignTab(main).view<View>(R.id.btnSignSuccess2).performClick()
        val double = shown<SignDoubleSuccessDialog>()
        assertEquals("100≈￥0.01元", double.view<TextView>(R.id.tv_sign_double_reward).text.toString())
        // The 100 for signing in plus a second 100 for the double.
        assertEquals(200, coins())
        assertEquals(1, ledger("签到翻倍"))
        // `single` throws unless the user holds exactly one video token, and that token must be
        // marked used.
        assertTrue(synchronized(backend) { backend.state.videoTokens.values.single { it.userId == user().id }.used })
    }

    @Test
    fun aNewTaskThatIsDoneIsClaimedAndLeavesTheList() {
        val main = SignSteps.startMain().get()
        SignSteps.openSignTab(main)
        SignSteps.closeDialogs()
        // The permission is granted before the tap so the task already counts as done.
        shadowOf(main.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        task(main, R.id.rv_new, "开启存储权限")
        val done = shown<TaskSuccessDialog>()
        assertEquals("恭喜成功", done.view<TextView>(R.id.tv_title).text.toString())
        assertEquals("100", done.view<TextView>(R.id.tv_reward).text.toString())
        // A claimed task is dropped from the new-user list.
        assertTrue(rows(list(main, R.id.rv_new)).none { texts(it).contains("开启存储权限") })
        assertEquals(200, coins())
    }

    @Test
    fun theBatteryTaskFirstAsksForTheWhitelistAndTheWeChatTaskForWeChat() {
        val main = SignSteps.startMain().get()
        SignSteps.openSignTab(main)
        SignSteps.closeDialogs()
        task(main, R.id.rv_new, "加入电池白名单")
        AppTest.settle(500)
        // Without the whitelist, the tap only asks the system for it and pays nothing.
        assertEquals("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS", shadowOf(main.application).nextStartedActivity.action)
        assertEquals(100, coins())
        val power = main.getSystemService(Context.POWER_SERVICE) as PowerManager
        // The shadow now reports the app as whitelisted, so the second tap pays 100.
        shadowOf(power).setIgnoringBatteryOptimizations(main.packageName, true)
        task(main, R.id.rv_new, "加入电池白名单")
        assertEquals("100", shown<TaskSuccessDialog>().view<TextView>(R.id.tv_reward).text.toString())
        assertEquals(200, coins())

        task(main, R.id.rv_new, "绑定微信")
        // With no WeChat app present, the tap only toasts.
        toast("您还未安装微信客户端")
        SignSteps.bindWx()
        task(main, R.id.rv_new, "绑定微信")
        // After `bindWx` the tap pays 500: 200 + 500 = 700.
        AppTest.waitUntil { coins() == 700 }
    }

    @Test
    fun anInviteCodeOfAnotherUserIsAcceptedAndAnUnknownOneRefused() {
        val main = SignSteps.startMain().get()
        SignSteps.openSignTab(main)
        SignSteps.closeDialogs()
        // A second user on the server whose invite code is a real one.
        val friend = synchronized(backend) { backend.state.newUser("") }
        task(main, R.id.rv_new, "填写邀请码")
        var dialog = shown<InviteIdDialog>()
        assertEquals("（成功输入就会得1000金币）", dialog.view<TextView>(R.id.tv_hint).text.toString())
        dialog.view<View>(R.id.btn_invite_confirm).performClick()
        // An empty field is refused with a toast and the dialog stays open.
        assertEquals("请输入邀请码", ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)
        dialog.view<EditText>(R.id.et_invite_id).setText("000000")
        dialog.view<View>(R.id.btn_invite_confirm).performClick()
        // The server does not know this code, so no reward follows.
        toast("邀请码不存在")

        task(main, R.id.rv_new, "填写邀请码")
        // The dialog's type is inferred from `dialog`, so this waits for a new `InviteIdDialog`.
        dialog = shown()
        dialog.view<EditText>(R.id.et_invite_id).setText(friend.inviteCode)
        dialog.view<View>(R.id.btn_invite_confirm).performClick()
        assertEquals("1000", shown<TaskSuccessDialog>().view<TextView>(R.id.tv_reward).text.toString())
        // The friend becomes the inviter, and 100 + 1000 = 1100.
        assertEquals(friend.id, user().inviterId)
        assertEquals(1100, coins())
    }

    @Test
    fun aPhoneBindsWithTheCodeTheServerSent() {
        val main = SignSteps.startMain().get()
        SignSteps.openSignTab(main)
        SignSteps.closeDialogs()
        task(main, R.id.rv_new, "绑定手机号")
        val dialog = shown<PhoneVerifyDialog>()
        dialog.view<View>(R.id.tv_phone_acquire_verify).performClick()
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast())
        // The number is built from the user id, so it differs per user; id 42 gives 13900000042.
        val phone = "139%08d".format(user().id)
        dialog.view<EditText>(R.id.et_phone_num).setText(phone)
        dialog.view<View>(R.id.tv_phone_acquire_verify).performClick()
        toast("成功获取验证码")
        dialog.view<View>(R.id.btn_phone_verify).performClick()
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast())
        // The test reads the code that the fake server stored for this phone.
        dialog.view<EditText>(R.id.et_phone_verify).setText(synchronized(backend) { backend.state.smsCodes.getValue(phone).code })
        dialog.view<View>(R.id.btn_phone_verify).performClick()
        assertEquals("500", shown<TaskSuccessDialog>().view<TextView>(R.id.tv_reward).text.toString())
        assertEquals(phone, user().phone)
        // 100 + 500 = 600.
        assertEquals(600, coins())
    }

    @Test
    fun dailyTasksAreClaimedOrSentToTheirScreen() {
        val main = SignSteps.startMain().get()
        SignSteps.openSignTab(main)
        SignSteps.closeDialogs()
        task(main, R.id.rv_daily, "看视频领金币")
        assertEquals("100", shown<TaskSuccessDialog>().view<TextView>(R.id.tv_reward).text.toString())
        assertEquals(200, coins())
        // One video is counted, so the row reads 1/5.
        assertTrue(texts(row(list(main, R.id.rv_daily), "看视频领金币")).contains("每看完一个视频可领（1/5）"))

        task(main, R.id.rv_daily, "幸运大转盘")
        AppTest.waitUntil { shadowOf(main).peekNextStartedActivity() != null }
        // The wheel task only starts `LuckyWheelActivity`, checked by class name.
        assertEquals(LuckyWheelActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        task(main, R.id.rv_daily, "浏览商品")
        // The browse task turns the main screen to the shop tab.
        AppTest.waitUntil { main.goodsFragment.isVisible }
        // Neither the wheel nor the browse task has paid: still 100 + 100.
        assertEquals(200, coins())
    }

    @Test
    fun theBrowseTaskPaysOnlyAfterFifteenSecondsAway() {
        // The controller is kept so the test can drive the screen away and back.
        val controller = SignSteps.startMain()
        val main = controller.get()
        SignSteps.openSignTab(main)
        SignSteps.closeDialogs()
        task(main, R.id.rv_daily, "一元领支付宝红包")
        assertEquals("alipays://platformapi/startapp", shadowOf(main.application).nextStartedActivity.dataString)
        // Coming straight back counts as failing the task: a 奖励失败 dialog offers a retry.
        controller.pause().stop().restart().start().resume()
        val retry = shown<CommonUseDialog>()
        assertEquals("奖励失败", retry.view<TextView>(R.id.tv_common_title).text.toString())
        retry.view<View>(R.id.tv_btn).performClick()
        // The retry button opens the same kind of alipays link again.
        assertTrue(shadowOf(main.application).nextStartedActivity.dataString!!.startsWith("alipays:"))
        controller.pause().stop()
        // Real time is slept, not the looper clock, so the screen is away more than the fifteen
        // seconds the task needs before it resumes.
        Thread.sleep(15500)
        controller.restart().start().resume()
        assertEquals("100", shown<TaskSuccessDialog>().view<TextView>(R.id.tv_reward).text.toString())
        assertEquals(200, coins())
    }

    @Test
    fun theDailyRedPacketShowsItsCodeToScanAndSavesIt() {
        val main = SignSteps.startMain().get()
        SignSteps.bindWx()
        SignSteps.openSignTab(main)
        SignSteps.closeDialogs()
        shadowOf(main.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        task(main, R.id.rv_daily, "分享好友")
        var red = shown<DailyRedpackageDialog>()
        // `red1` is in cents and is shown in yuan: 30 gives "0.3".
        val first = synchronized(backend) { backend.state.day(user()).red1 }
        assertEquals((first / 100.0).toString(), red.view<TextView>(R.id.money1).text.toString())
        // The second packet is still marked locked.
        assertEquals(View.VISIBLE, red.view<View>(R.id.tvDaijiesuo2).visibility)
        red.view<View>(R.id.faceToFaceShare).performClick()
        val code = shown<ImageShowDialog>()
        assertEquals("邀请好友扫码一起拿红包", code.view<TextView>(R.id.tvTitle).text.toString())
        code.view<View>(R.id.tvSaveAlbum).performClick()
        toast("成功保存到手机相册，分享给朋友")
        // The saved image goes into a menstruation folder under the public Pictures directory.
        val album = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "menstruation")
        assertTrue(album.listFiles()!!.isNotEmpty())

        // A new user invited by this one just now; the packet dialog opened next hides the
        // face-to-face share button.
        synchronized(backend) { backend.state.newUser("").apply { inviterId = user().id; invitedAt = backend.now() } }
        task(main, R.id.rv_daily, "分享好友")
        // Waits for a new `DailyRedpackageDialog`, not the one already shown.
        AppTest.waitUntil { AppTest.dialog() is DailyRedpackageDialog && AppTest.dialog() !== red }
        red = AppTest.dialog() as DailyRedpackageDialog
        assertEquals(View.GONE, red.view<View>(R.id.faceToFaceShare).visibility)
        // The withdraw area leads to the My tab.
        red.view<View>(R.id.rlWithdraw).performClick()
        AppTest.waitUntil { main.myFragment.isVisible }
    }

    @Test
    fun theVipTaskOpensTheVipDialogForABoundAccount() {
        val main = SignSteps.startMain().get()
        SignSteps.openSignTab(main)
        SignSteps.closeDialogs()
        task(main, R.id.rv_vip, "升级VIP")
        toast("您还未安装微信客户端")
        // Without a bound account, the VIP task toasts instead of opening the dialog.
        assertFalse(AppTest.dialog() is VipDialog)
        SignSteps.bindWx()
        task(main, R.id.rv_vip, "升级VIP")
        // Once bound, the same task opens the VIP dialog with its price button.
        assertEquals("19元开通VIP", shown<VipDialog>().view<TextView>(R.id.btnVip).text.toString())
    }
}
