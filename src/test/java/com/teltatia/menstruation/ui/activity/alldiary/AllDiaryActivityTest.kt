/*
 * Seeds twelve past diaries straight into the backend, then goes from the home tab through today's
 * diary into the list of all diaries. It checks the first page of ten newest entries and loads the
 * rest by dragging past the end. Rebinding a row to a different entry must clear its text and
 * extra photos. Finally it opens the oldest entry and checks its date, text and two photos.
 */
package com.teltatia.menstruation.ui.activity.alldiary

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.teltatia.menstruation.AppTest
import com.teltatia.menstruation.AppTestCase
import com.teltatia.menstruation.R
import com.teltatia.menstruation.ui.activity.diary.DiaryActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import server.Diary
import server.StoredFile
import java.time.LocalDate
import java.time.format.DateTimeFormatter

class AllDiaryActivityTest : AppTestCase() {

    @Test
    fun job20_allDiariesNewestFirstPagedAndOpened() {
        val main = AppTest.startMain()
        AppTest.settle()
        // Entry i is dated 3 × (i + 1) days ago, so index 0 is 3 days back and index 11, at 36
        // days back, is the oldest.
        val days = (1L..12).map { LocalDate.now().minusDays(it * 3).format(DateTimeFormatter.BASIC_ISO_DATE) }
        synchronized(backend) {
            // The account with the highest id, taken under the backend lock.
            val u = backend.state.users.values.maxByOrNull { it.id }!!
            // Two one-byte image files owned by that user are registered in the backend's file
            // table; their names include the user id.
            val photos = (1..2).map { StoredFile("d9${it}_${u.id}.jpg", u.id, "diary", "image/jpeg", byteArrayOf(1), 0).also { f -> backend.state.files[f.name] = f }.name }
            // Entry 10 gets no text and one photo, entry 11 gets text and both photos, and the
            // rest get text only. The fourth field cycles from 1 to 5.
            days.forEachIndexed { i, day ->
                backend.state.diaries[u.id to day] = Diary(u.id, day, if (i == 10) "" else "第${i + 1}篇", "${i % 5 + 1}",
                    if (i == 11) photos else if (i == 10) photos.take(1) else emptyList(), backend.now(), backend.now())
            }
        }
        // The started intent is only recorded, so each next screen is built from it and run
        // through setup.
        main.homeFragment.requireView().findViewById<View>(R.id.rlDiary).performClick()
        val diary = Robolectric.buildActivity(DiaryActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        AppTest.settle()
        // The toolbar's right button opens the full list.
        diary.findViewById<View>(R.id.tbRight).performClick()
        val all = Robolectric.buildActivity(AllDiaryActivity::class.java, shadowOf(diary).nextStartedActivity).setup().get()
        AppTest.settle()
        // no diary today: the empty-today picture shows above the list
        assertEquals(View.VISIBLE, all.findViewById<View>(R.id.ivNoDiary).visibility)
        val list = all.findViewById<RecyclerView>(R.id.xrvMyDiary)
        // Entries start at position 1 and one more row follows them, so the entry count is the
        // adapter count minus two.
        val shown = { (list.adapter as RecyclerView.Adapter<*>).itemCount - 2 }
        // Only a page of ten arrives at first, newest first.
        assertEquals(10, shown())
        val content = { pos: Int -> list.findViewHolderForAdapterPosition(pos)!!.itemView.findViewById<TextView>(R.id.tvContent).text }
        assertEquals(listOf("第1篇", "第2篇"), listOf(content(1), content(2)))
        // a drag to the end loads the next page
        val drag = {
            val t = SystemClock.uptimeMillis()
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100f, 1500f, 0))
            for (i in 1..20) list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100f, 1500f - i * 100f, 0))
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 100f, -500f, 0))
            AppTest.settle()
        }
        // Twenty moves of 100 px up from y 1500, then a release above the list, drag it past its
        // last row and ask for the next page.
        drag()
        // The second page adds the last two entries.
        AppTest.waitUntil { shown() == 12 }
        // the last page is in: a further drag only scrolls to its end
        drag()
        // With all twelve loaded, another drag adds nothing.
        assertEquals(12, shown())
        // If the trailing row is the last one visible, step back one. Since entries start at 1,
        // the last entry's position equals the entry count.
        val last = (list.layoutManager as LinearLayoutManager).findLastVisibleItemPosition().let { if (it == shown() + 1) it - 1 else it }
        assertEquals(12, last)
        // Position 12 holds the oldest entry.
        assertEquals("第12篇", content(last))
        val holder = list.findViewHolderForAdapterPosition(last)!!
        val row = holder.itemView
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.llPhoto).visibility)
        // The row reused for the entry before it, with no text and one photo, keeps nothing of this one.
        @Suppress("UNCHECKED_CAST")
        (list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>).onBindViewHolder(holder, last - 1)
        // After the holder is rebound to entry 11, which has no text and one photo, nothing from
        // entry 12 remains: the text is empty, only the first photo has a click listener, and the
        // other two show no image.
        assertEquals("", row.findViewById<TextView>(R.id.tvContent).text.toString())
        assertEquals(listOf(true, false, false), listOf(R.id.ivPhoto1, R.id.ivPhoto2, R.id.ivPhoto3).map { row.findViewById<View>(it).hasOnClickListeners() })
        assertEquals(listOf(null, null), listOf(R.id.ivPhoto2, R.id.ivPhoto3).map { row.findViewById<ImageView>(it).drawable })
        (list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>).onBindViewHolder(holder, last)
        // Bound back to the oldest entry, the row opens it in the diary screen when tapped.
        row.performClick()
        val old = Robolectric.buildActivity(DiaryActivity::class.java, shadowOf(all).nextStartedActivity).setup().get()
        AppTest.settle()
        val date = LocalDate.parse(days[11], DateTimeFormatter.BASIC_ISO_DATE)
        // The diary screen shows the entry's date as a two-digit month and day.
        assertEquals("%02d月%02d日".format(date.monthValue, date.dayOfMonth), old.findViewById<TextView>(R.id.tvTodayTime).text)
        assertEquals("第12篇", old.findViewById<EditText>(R.id.etDiaryContent).text.toString())
        // Both photos show and the third slot is hidden.
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.GONE),
            listOf(R.id.ivTodayPhoto1, R.id.ivTodayPhoto2, R.id.ivTodayPhoto3).map { old.findViewById<View>(it).visibility })
    }
}
