/*
 * Checks the challenge record list. Eleven settled 2-yuan entries are seeded straight into the
 * backend; the first page shows ten of them, and dragging past the end loads the eleventh.
 * Switching to the 5-yuan tier then shows the empty state.
 */
package com.teltatia.menstruation.ui.activity.morningRecord

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.teltatia.menstruation.AppTest
import com.teltatia.menstruation.AppTestCase
import com.teltatia.menstruation.R
import com.teltatia.menstruation.ui.activity.morning.MorningActivityTest.Companion.at
import com.teltatia.menstruation.ui.activity.morning.MorningActivityTest.Companion.bind
import com.teltatia.menstruation.ui.activity.morning.MorningActivityTest.Companion.openFromMy
import com.teltatia.menstruation.ui.activity.morning.MorningActivityTest.Companion.text
import com.teltatia.menstruation.ui.activity.morning.MorningActivityTest.Companion.uid
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import server.Entry
import java.time.Clock
import java.time.LocalDate

class MorningRecordActivityTest : AppTestCase() {

    @After
    fun realClock() {
        backend.clock = Clock.systemDefaultZone()
    }

    @Test
    fun job48_eachTiersRecordsComeTenAPageAndTheNextOnADragToTheEnd() {
        val day = LocalDate.of(2030, 8, 1)
        at(day, 21)
        val m = openFromMy(bind(AppTest.startMain()))!!.get()
        synchronized(backend) {
            // Eleven tier-1 entries of 200 cents are added, one per earlier day, each created at
            // 09:00 the day before its date. They are already paid and settled, and none has a
            // clock-in.
            for (k in 1L..11L) backend.state.entries.add(Entry(backend.state.nextSeq(), 1, day.minusDays(k), uid(), 200,
                day.minusDays(k + 1).atTime(9, 0)).apply { paidAt = created; settled = true })
        }
        m.findViewById<View>(R.id.tvMatchRecord1).performClick()
        val rec = Robolectric.buildActivity(MorningRecordActivity::class.java, shadowOf(m).nextStartedActivity).setup().get()
        AppTest.settle()
        val list = rec.findViewById<RecyclerView>(R.id.xrvRecord)
        assertEquals("我的2元挑战记录", text(rec, R.id.tbTitle))
        // A page holds 10 records; 10 records plus the header and footer gives 12.
        assertEquals(10 + 2, list.adapter!!.itemCount)   // rows between the header and the footer

        var t = SystemClock.uptimeMillis()
        val down = t
        // One gesture: a down event at y=300, moves up to 0 in steps of 20, then an up event, each
        // 50 ms after the last. All events share the same down time, so the list reads them as a
        // single drag past its end.
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 300) + (280 downTo 0 step 20).map { MotionEvent.ACTION_MOVE to it }
                + listOf(MotionEvent.ACTION_UP to 0)) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, t, action, 100f, y.toFloat(), 0))
            t += 50
        }
        // After the second page arrives, the count is 11 records plus header and footer, which is
        // 13.
        AppTest.waitUntil { list.adapter!!.itemCount == 11 + 2 }
        // Position 0 is the header, so position 11 holds the eleventh and oldest record.
        val last = list.findViewHolderForAdapterPosition(11)!!.itemView
        assertEquals("2030-07-21", last.findViewById<TextView>(R.id.tvEntryDate).text)
        // Without a clock-in, the settled entry reads as a failure.
        assertEquals("挑战失败", last.findViewById<TextView>(R.id.tvResult).text)

        // tvBtn2 switches to the 5-yuan tier, which has no entries.
        rec.findViewById<View>(R.id.tvBtn2).performClick()
        AppTest.settle()
        assertEquals("我的5元挑战记录", text(rec, R.id.tbTitle))
        assertEquals(View.VISIBLE, rec.findViewById<View>(R.id.tvNoData).visibility)
    }
}
