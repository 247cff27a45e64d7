/*
 * Tests of the withdrawal screen reached from the My tab, run against the in-process backend. The
 * tests drive the app through the sign-in steps and WeChat binding, then tap withdrawal tiers.
 * They check the dialog each tap opens, the coins and withdrawals the server holds, and the record
 * lists. Coin balances are changed on the server under its lock between steps. The Alipay test
 * flips the global extractType and restores it afterwards.
 */
package com.teltatia.menstruation.ui.activity.withdraw

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.teltatia.menstruation.AppTest
import com.teltatia.menstruation.AppTest.view
import com.teltatia.menstruation.AppTestCase
import com.teltatia.menstruation.R
import com.teltatia.menstruation.extractType
import com.teltatia.menstruation.ui.activity.earningRecord.EarningsRecordActivity
import com.teltatia.menstruation.ui.activity.main.MainActivity
import com.teltatia.menstruation.ui.activity.vip.VipActivity
import com.teltatia.menstruation.ui.activity.withdrawRecord.WithdrawRecordActivity
import com.teltatia.menstruation.ui.dialog.CommonUseDialog
import com.teltatia.menstruation.ui.dialog.NewRedPackageDialog
import com.teltatia.menstruation.ui.dialog.NewRewardDialog
import com.teltatia.menstruation.ui.fragment.sign.SignSteps
import com.teltatia.menstruation.ui.fragment.sign.SignSteps.coins
import com.teltatia.menstruation.ui.fragment.sign.SignSteps.row
import com.teltatia.menstruation.ui.fragment.sign.SignSteps.rows
import com.teltatia.menstruation.ui.fragment.sign.SignSteps.shown
import com.teltatia.menstruation.ui.fragment.sign.SignSteps.text
import com.teltatia.menstruation.ui.fragment.sign.SignSteps.item
import com.teltatia.menstruation.ui.fragment.sign.SignSteps.user
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class WithdrawActivityTest : AppTestCase() {

    /**
     * Counts only the current user's withdrawals in the server state, read under the backend's
     * lock.
     */
    private fun withdrawals() = synchronized(backend) { backend.state.withdrawals.count { it.userId == user().id } }

    /** From the My tab, as the user opens it. */
    private fun openWithdraw(main: MainActivity): WithdrawActivity {
        main.switchTab(3)
        AppTest.settle(500)
        val withdraw = SignSteps.open(main, main.findViewById(R.id.cvWithdraw), WithdrawActivity::class.java)
        // The tier list loads asynchronously; the screen is returned only once it has rows.
        AppTest.waitUntil { tiers(withdraw).isNotEmpty() }
        SignSteps.pass(1500)
        return withdraw
    }

    private fun tiers(withdraw: WithdrawActivity) = rows(withdraw.findViewById<RecyclerView>(R.id.rv_withdraw_money))

    /**
     * Taps the row showing [tier] and returns the CommonUseDialog that tap opens.
     */
    private fun tap(withdraw: WithdrawActivity, tier: String): CommonUseDialog {
        row(withdraw.findViewById(R.id.rv_withdraw_money), tier).performClick()
        return shown()
    }

    private fun content(dialog: CommonUseDialog) = dialog.view<TextView>(R.id.tv_common_content).text.toString()

    @Test
    fun theMyTabOpensTheBalanceAndTheWithdrawalTiers() {
        val main = SignSteps.startMain().get()
        SignSteps.openSignTab(main)
        SignSteps.closeDialogs()
        SignSteps.bindWx()
        val withdraw = openWithdraw(main)
        // A fresh bound user holds 100 coins, shown as about 0.01元.
        assertEquals("100", withdraw.findViewById<TextView>(R.id.tv_my_coin).text.toString())
        assertEquals("约0.01元", withdraw.findViewById<TextView>(R.id.tv_about_money).text.toString())
        assertEquals(listOf("0.3元", "1元", "5元", "10元"), tiers(withdraw).map { text(it, R.id.tv_title) })
        assertEquals("售价:3000金币", text(tiers(withdraw)[0], R.id.tv_detail))
        assertEquals("新人专享", text(tiers(withdraw)[0], R.id.tv_type))
        assertEquals("VIP专享", text(tiers(withdraw)[3], R.id.tv_type))
    }

    @Test
    fun theSmallestTierIsWithdrawnOnceThenTheDailyLimitHolds() {
        val main = SignSteps.startMain(close = false).get()
        // This test starts with its dialogs left open so the new-user red packet can be opened;
        // its reward shows in the NewRewardDialog.
        ShadowDialog.getShownDialogs().first { it is NewRedPackageDialog }.view<View>(R.id.ivOpenRedpackage).performClick()
        shown<NewRewardDialog>()
        SignSteps.closeDialogs()
        SignSteps.openSignTab(main)
        SignSteps.closeDialogs()
        SignSteps.bindWx()
        // 100 starting coins plus the red packet make 3100, enough for the 0.3元 tier priced at
        // 3000 coins.
        assertEquals(3100, coins())
        var withdraw = openWithdraw(main)
        val video = tap(withdraw, "0.3元")
        assertEquals("提现到微信", video.view<TextView>(R.id.tv_common_title).text.toString())
        video.view<View>(R.id.tv_btn).performClick()
        AppTest.waitUntil { AppTest.dialog() is CommonUseDialog && AppTest.dialog() !== video }
        assertEquals("0.3元已成功提现到微信钱包", content(AppTest.dialog() as CommonUseDialog))
        // 3100 − 3000 leaves 100 coins and exactly one withdrawal on the server.
        assertEquals(100, coins())
        assertEquals(1, withdrawals())
        // After the first withdrawal the list drops from four tiers to three, the newcomer tier no
        // longer offered.
        AppTest.waitUntil { tiers(withdraw).size == 3 }
        SignSteps.pass(1500)
        assertEquals("100", withdraw.findViewById<TextView>(R.id.tv_my_coin).text.toString())
        SignSteps.closeDialogs()
        // The 1元 tier costs 10000 coins; with 100 held the dialog reports 10000 − 100 = 9900
        // short.
        assertEquals("还差9900金币，再接再厉", content(tap(withdraw, "1元")))
        SignSteps.closeDialogs()

        val records = SignSteps.open(withdraw, withdraw.findViewById(R.id.btn_withdraw_record), WithdrawRecordActivity::class.java)
        AppTest.waitUntil { records.findViewById<RecyclerView>(R.id.xrvWithdraw).adapter!!.itemCount == 3 }
        assertEquals("提现到微信0.3元", text(item(records.findViewById(R.id.xrvWithdraw), 0), R.id.tv_content))
        main.switchTab(3)
        val earnings = SignSteps.open(main, row(main.findViewById(R.id.rvEntry), "收益记录"), EarningsRecordActivity::class.java)
        AppTest.waitUntil { earnings.findViewById<RecyclerView>(R.id.xrv_record_list).adapter!!.itemCount > 2 }
        // The newest earnings record is the withdrawal, shown as 提现 with −3000.
        assertEquals(listOf("提现", "-3000"), item(earnings.findViewById(R.id.xrv_record_list), 0).let { listOf(text(it, R.id.tv_record_title), text(it, R.id.tv_num)) })

        // 100 + 10000 = 10100 coins is enough for the 1元 tier, so the only reason left for a
        // refusal is the once-a-day limit.
        synchronized(backend) { backend.state.credit(user(), 10000, "看视频领金币") }
        main.switchTab(0)
        withdraw = openWithdraw(main)
        tap(withdraw, "1元").view<View>(R.id.tv_btn).performClick()
        AppTest.waitUntil { AppTest.dialog()?.let { it is CommonUseDialog && content(it).startsWith("您是普通用户每天只能提现一次") } == true }
        // The refused withdrawal leaves both the coins and the count of withdrawals unchanged.
        assertEquals(10100, coins())
        assertEquals(1, withdrawals())
    }

    @Test
    fun vipOnlyTiersAndTheAlipayChannelWithdrawNothing() {
        val main = SignSteps.startMain().get()
        SignSteps.bindWx()
        // 200000 coins cover every tier, so the dialogs below are not the not-enough-coins case.
        synchronized(backend) { backend.state.credit(user(), 200000, "看视频领金币") }
        var withdraw = openWithdraw(main)
        val vip = tap(withdraw, "10元")
        assertEquals("VIP专享特权", vip.view<TextView>(R.id.tv_common_title).text.toString())
        vip.view<View>(R.id.tv_btn).performClick()
        // For a non-VIP user the 10元 tier's button starts the VIP screen instead of withdrawing.
        assertEquals(VipActivity::class.java.name, shadowOf(withdraw).nextStartedActivity.component!!.className)

        // extractType is global app state; setting it to 2 makes the screen offer Alipay, and the
        // finally block restores 1 so later tests see WeChat again.
        extractType = 2
        try {
            withdraw = openWithdraw(main)
            val video = tap(withdraw, "0.3元")
            assertEquals("提现到支付宝", video.view<TextView>(R.id.tv_common_title).text.toString())
            video.view<View>(R.id.tv_btn).performClick()
            AppTest.settle()
            // Confirming the Alipay withdrawal sets no Alipay id on the user, records no
            // withdrawal and spends no coins.
            assertEquals("", user().aliId)
            assertEquals(0, withdrawals())
            assertEquals(200000, coins())
        } finally {
            extractType = 1
        }
    }
}
