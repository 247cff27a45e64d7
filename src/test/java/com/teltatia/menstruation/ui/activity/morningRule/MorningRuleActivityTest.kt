/*
 * Opens the rules page from the challenge screen after binding WeChat, waits for the rule image to
 * arrive, and checks that the back arrow finishes the page.
 */
package com.teltatia.menstruation.ui.activity.morningRule

import android.view.View
import android.widget.ImageView
import com.teltatia.menstruation.AppTest
import com.teltatia.menstruation.AppTestCase
import com.teltatia.menstruation.R
import com.teltatia.menstruation.ui.activity.morning.MorningActivityTest.Companion.bind
import com.teltatia.menstruation.ui.activity.morning.MorningActivityTest.Companion.openFromMy
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class MorningRuleActivityTest : AppTestCase() {

    @Test
    fun job49_theRulesPageShowsTheServersRuleImage() {
        val m = openFromMy(bind(AppTest.startMain()))!!.get()
        m.findViewById<View>(R.id.tvRule1).performClick()
        val rule = Robolectric.buildActivity(MorningRuleActivity::class.java, shadowOf(m).nextStartedActivity).setup().get()
        val image = rule.findViewById<ImageView>(R.id.ivClockRule)
        // The image loads asynchronously, so the test waits for a drawable instead of checking at
        // once.
        AppTest.waitUntil { image.drawable != null }
        rule.findViewById<View>(R.id.ivBack).performClick()
        assertTrue(rule.isFinishing)
    }
}
