/*
 * Checks the earnings record screen against coin changes written straight into the backend. The
 * sign tab is opened and its popups closed, then eleven ledger entries are added under the backend
 * lock. The record screen is opened from a row on the My tab, and the test reads its first page,
 * the VIP coupon strip and its dialog, and then one more page.
 */
package com.teltatia.menstruation.ui.activity.earningRecord

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.teltatia.menstruation.AppTest
import com.teltatia.menstruation.AppTestCase
import com.teltatia.menstruation.AppTest.view
import com.teltatia.menstruation.R
import com.teltatia.menstruation.ui.dialog.VipDialog
import com.teltatia.menstruation.ui.fragment.sign.SignSteps
import com.teltatia.menstruation.ui.fragment.sign.SignSteps.row
import com.teltatia.menstruation.ui.fragment.sign.SignSteps.shown
import com.teltatia.menstruation.ui.fragment.sign.SignSteps.item
import com.teltatia.menstruation.ui.fragment.sign.SignSteps.text
import org.junit.Assert.assertEquals
import org.junit.Test

class EarningsRecordActivityTest : AppTestCase() {

    @Test
    fun everyCoinChangeIsListedAndTheNextPageLoadsAtTheEnd() {
        val main = SignSteps.startMain().get()
        SignSteps.openSignTab(main)
        SignSteps.closeDialogs()
        // Every test holds the backend lock while it reads or changes backend.state.
        synchronized(backend) {
            val u = SignSteps.user()
            // Credits 10, 20, … 100 coins in that order, so the newest credit is +100.
            for (i in 1..10) backend.state.credit(u, 10 * i, "幸运大转盘")
            // Written last, this withdrawal becomes row 0 and pushes the +100 credit to row 1.
            backend.state.credit(u, -3000, "提现")
        }
        main.switchTab(3)
        AppTest.settle(500)
        val earnings = SignSteps.open(main, row(main.findViewById(R.id.rvEntry), "收益记录"), EarningsRecordActivity::class.java)
        val list = earnings.findViewById<RecyclerView>(R.id.xrv_record_list)
        AppTest.waitUntil { list.adapter!!.itemCount == 12 }
        assertEquals(listOf("提现", "-3000"), item(list, 0).let { listOf(text(it, R.id.tv_record_title), text(it, R.id.tv_num)) })
        assertEquals("+100", text(item(list, 1), R.id.tv_num))
        assertEquals(View.VISIBLE, earnings.findViewById<View>(R.id.rl_vip_coupon).visibility)
        // The strip shows ￥10, while the dialog it opens offers VIP for 19元.
        assertEquals("￥10", earnings.findViewById<TextView>(R.id.tv_vip_price).text.toString())
        earnings.findViewById<View>(R.id.rl_vip_coupon).performClick()
        assertEquals("19元开通VIP", shown<VipDialog>().view<TextView>(R.id.btnVip).text.toString())
        SignSteps.loadMore(list, 12)
        // None of the entries added here is a 签到 entry, so this +100 row is an older record that
        // shows up only after paging.
        assertEquals(listOf("签到", "+100"), item(list, 11).let { listOf(text(it, R.id.tv_record_title), text(it, R.id.tv_num)) })
    }
}
