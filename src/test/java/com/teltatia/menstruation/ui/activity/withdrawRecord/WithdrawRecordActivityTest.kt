/*
 * Checks that the withdrawal record screen lists the server's withdrawals newest first, shows
 * their count and total, and loads a further page when the list is dragged to its end.
 */
package com.teltatia.menstruation.ui.activity.withdrawRecord

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.teltatia.menstruation.AppTest
import com.teltatia.menstruation.AppTestCase
import com.teltatia.menstruation.R
import com.teltatia.menstruation.ui.activity.withdraw.WithdrawActivity
import com.teltatia.menstruation.ui.fragment.sign.SignSteps
import com.teltatia.menstruation.ui.fragment.sign.SignSteps.item
import com.teltatia.menstruation.ui.fragment.sign.SignSteps.text
import org.junit.Assert.assertEquals
import org.junit.Test
import server.Withdrawal

class WithdrawRecordActivityTest : AppTestCase() {

    @Test
    fun withdrawalsAreListedNewestFirstAndTheNextPageLoadsAtTheEnd() {
        val main = SignSteps.startMain().get()
        SignSteps.bindWx()
        synchronized(backend) {
            val u = SignSteps.user()
            // Twelve withdrawals of 100·i, dated 13 − i days ago: i = 12 is the newest, one day
            // old, shown as 12元; i = 1 is the oldest, twelve days old, shown as 1元. The total
            // 100·(1+…+12) = 7800 shows as 78.0.
            for (i in 1..12) backend.state.withdrawals.add(Withdrawal(u.id, 100 * i, "提现到微信", 1, backend.now().minusDays(13L - i), 2))
        }
        main.switchTab(3)
        AppTest.settle(500)
        val withdraw = SignSteps.open(main, main.findViewById(R.id.cvWithdraw), WithdrawActivity::class.java)
        val records = SignSteps.open(withdraw, withdraw.findViewById(R.id.btn_withdraw_record), WithdrawRecordActivity::class.java)
        val list = records.findViewById<RecyclerView>(R.id.xrvWithdraw)
        // The screen fills asynchronously; the totals are read only once all twelve rows are
        // there.
        AppTest.waitUntil { list.adapter!!.itemCount == 12 }
        assertEquals("12", records.findViewById<TextView>(R.id.tvTotalNum).text.toString())
        assertEquals("78.0", records.findViewById<TextView>(R.id.tvTotalMoney).text.toString())
        assertEquals("提现到微信12元", text(item(list, 0), R.id.tv_content))
        SignSteps.loadMore(list, 12)
        // After the next page loads, the last row is the oldest withdrawal.
        assertEquals("提现到微信1元", text(item(list, 11), R.id.tv_content))
    }
}
