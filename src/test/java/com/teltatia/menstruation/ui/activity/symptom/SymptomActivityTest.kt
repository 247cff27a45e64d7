/*
 * Records symptoms on the symptom screen opened from the home tab. It checks that they are saved
 * to the backend, summarised on the home tab, and shown as chosen when the screen opens again, and
 * that tapping a chosen symptom again clears it. The private helpers tap list positions, read
 * which rows show the chosen mark, and save, then switch tabs so the home tab reloads.
 */
package com.teltatia.menstruation.ui.activity.symptom

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.teltatia.menstruation.AppTest
import com.teltatia.menstruation.AppTestCase
import com.teltatia.menstruation.R
import com.teltatia.menstruation.ui.activity.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

class SymptomActivityTest : AppTestCase() {
    /**
     * Each test sets this before calling any helper that reads it.
     */
    private lateinit var main: MainActivity
    /**
     * Reads the home fragment's symptom summary fresh each time it is used.
     */
    private val shown get() = main.homeFragment.requireView().findViewById<TextView>(R.id.tvSymptomShow).text.toString()

    private fun open(): SymptomActivity {
        main.homeFragment.requireView().findViewById<View>(R.id.rlSymptom).performClick()
        val s = Robolectric.buildActivity(SymptomActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        AppTest.settle()
        return s
    }

    private fun SymptomActivity.tap(list: Int, vararg at: Int) = at.forEach {
        findViewById<RecyclerView>(list).findViewHolderForAdapterPosition(it)!!.itemView.performClick()
        // Idling 100 ms of main looper time after each tap lets delayed updates run before the
        // next tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    private fun SymptomActivity.chosen(list: Int) = findViewById<RecyclerView>(list).let { rv ->
        (0 until rv.childCount).filter { rv.getChildAt(it).findViewById<View>(R.id.ivChoose).visibility == View.VISIBLE }
    }

    /** Saves with 确定 and comes back to the home tab, which reloads. */
    private fun SymptomActivity.save() {
        findViewById<View>(R.id.tbRight).performClick()
        AppTest.waitUntil { isFinishing }
        assertEquals("保存成功!", ShadowToast.getTextOfLatestToast())
        // Leaving the home tab and coming back makes it reload the summary.
        main.switchTab(3); AppTest.settle(); main.switchTab(0); AppTest.settle()
    }

    @Test
    fun job21_symptomsSavedAndShownAgain() {
        main = AppTest.startMain()
        AppTest.settle()
        assertEquals("...", shown)
        open().apply {
            tap(R.id.rvHead, 0, 2); tap(R.id.rvBelly, 1); tap(R.id.rvWaist, 0); tap(R.id.rvOhter, 2)
            save()
        }
        // The user with the highest id is taken as this test's user. Positions are stored 1-based
        // and comma-separated, so head rows 0 and 2 become "1,3", and other row 2 becomes "3".
        val symptoms = synchronized(backend) { backend.state.day(backend.state.users.values.maxByOrNull { it.id }!!).symptoms }
        assertEquals("1,3", symptoms["symptom_head"])
        assertEquals("3", symptoms["symptom_other"])
        // the home tab names the first four
        assertEquals("头痛,粉刺,小腹坠涨,腰酸", shown)
        open().apply {
            assertEquals(listOf(0, 2), chosen(R.id.rvHead))
            assertEquals(listOf(2), chosen(R.id.rvOhter))
        }
    }

    @Test
    fun symptomsChosenAgainAreClearedWhenTakenBack() {
        main = AppTest.startMain()
        AppTest.settle()
        open().apply { tap(R.id.rvBody, 3); save() }
        assertEquals("身体酸痛", shown)
        open().apply {
            tap(R.id.rvBody, 3)
            // Tapping a chosen row again unselects it.
            assertTrue(chosen(R.id.rvBody).isEmpty())
            save()
        }
        // With no symptoms saved, the summary goes back to "...".
        assertEquals("...", shown)
    }
}
