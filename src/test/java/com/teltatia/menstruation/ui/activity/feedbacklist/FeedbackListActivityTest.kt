/*
 * Checks that the feedback list shows a reply on a finished item and loads its second page when
 * dragged to the bottom. Twelve feedback items are written straight into the backend before the
 * screen opens. The last item written gets status 3 and a reply. A synthetic drag then scrolls to
 * the end.
 */
package com.teltatia.menstruation.ui.activity.feedbacklist

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.teltatia.menstruation.AppTest
import com.teltatia.menstruation.AppTestCase
import com.teltatia.menstruation.R
import com.teltatia.menstruation.utils.UserInfoUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import server.Feedback

class FeedbackListActivityTest : AppTestCase() {

    /** A finger drags the list up by [distance] pixels and lets go. */
    private fun RecyclerView.dragUp(distance: Int) {
        // All events share this down time, and each later event is stamped 16 ms after the one
        // before.
        val t = SystemClock.uptimeMillis()
        fun touch(action: Int, i: Int, y: Float) =
            dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16L, action, width / 2f, y, 0))
        touch(MotionEvent.ACTION_DOWN, 0, 400f)
        // Twenty moves of distance/20 pixels each: with 3000 the finger steps 150 px per move,
        // from y 400 to −2600.
        for (i in 1..20) touch(MotionEvent.ACTION_MOVE, i, 400f - distance * i / 20f)
        touch(MotionEvent.ACTION_UP, 21, 400f - distance)
        // The settle lets the scroll and any page request it triggers run.
        AppTest.settle(1000)
    }

    @Test
    fun theRepliesShowAndTheNextPageLoadsAtTheBottom() {
        AppTest.startMain()
        val id = UserInfoUtils.loginData!!.user_id
        synchronized(backend) {
            val st = backend.state
            for (i in 1..12) st.feedback.add(Feedback(st.nextSeq(), id, "反馈$i", "13800001111", "", st.now()))
            // Status 3 is what makes the row show 已完毕 and its reply block.
            st.feedback.last().apply { status = 3; reply = "已为你修复，请更新后再试" }
        }
        val list = Robolectric.buildActivity(FeedbackListActivity::class.java).setup().get()
        val rows = list.findViewById<RecyclerView>(R.id.xrv_feedback_list)
        AppTest.waitUntil { (rows.adapter?.itemCount ?: 0) > 2 }
        AppTest.settle(300)
        // Twelve items before the drag and fourteen after, with the oldest item at position 12.
        // This means the first page held fewer than all twelve items, and the list has two items
        // that are not feedback rows.
        assertEquals(12, rows.adapter!!.itemCount)
        // Position 0 is not a feedback row, so the newest item, 反馈12, is at position 1.
        val newest = rows.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("反馈12", newest.findViewById<TextView>(R.id.tv_feedback_content).text)
        assertEquals("已完毕", newest.findViewById<TextView>(R.id.tv_feedback_status).text)
        assertEquals(View.VISIBLE, newest.findViewById<View>(R.id.ll_service_back).visibility)
        assertEquals("已为你修复，请更新后再试", newest.findViewById<TextView>(R.id.tv_service_content).text)

        rows.dragUp(3000)
        AppTest.waitUntil { rows.adapter!!.itemCount == 14 }
        assertEquals("反馈1", rows.findViewHolderForAdapterPosition(12)!!.itemView.findViewById<TextView>(R.id.tv_feedback_content).text)
    }
}
