/*
 * Checks two actions on the settings screen reached from the My tab. The phone permission entry
 * opens the system detail page for this package. Exit asks for confirmation: the left button
 * cancels, and the right one clears the stored user id and finishes both the settings and main
 * screens.
 */
package com.teltatia.menstruation.ui.activity.setting

import android.net.Uri
import android.provider.Settings
import android.view.View
import android.widget.TextView
import com.teltatia.menstruation.AppTest
import com.teltatia.menstruation.AppTest.view
import com.teltatia.menstruation.AppTestCase
import com.teltatia.menstruation.R
import com.teltatia.menstruation.ui.fragment.my.myTab
import com.teltatia.menstruation.utils.SpUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class SystemSettingActivityTest : AppTestCase() {

    /** The settings screen as the My tab's gear icon opens it. */
    private fun openSettings() = myTab().let { main ->
        main.findViewById<View>(R.id.ivSetting).performClick()
        main to Robolectric.buildActivity(SystemSettingActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
    }

    @Test
    fun phonePermissionOpensTheAppsSystemSettings() {
        val settings = openSettings().second
        settings.findViewById<View>(R.id.tvPhonePermission).performClick()
        val next = shadowOf(settings).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next.action)
        assertEquals(Uri.parse("package:com.teltatia.menstruation"), next.data)
    }

    @Test
    fun exitAsksThenClearsLocalDataAndClosesTheApp() {
        val (main, settings) = openSettings()
        settings.findViewById<View>(R.id.llExit).performClick()
        AppTest.dialog()!!.let {
            assertEquals("退出APP,会错过每天的红包", it.view<TextView>(R.id.tv_title).text)
            it.view<View>(R.id.tv_left).performClick()
        }
        // Cancelling keeps a non-zero stored user id and leaves the screen open.
        assertNotEquals(0L, SpUtils.getLong("user_id"))
        assertFalse(settings.isFinishing)

        settings.findViewById<View>(R.id.llExit).performClick()
        AppTest.dialog()!!.view<View>(R.id.tv_right).performClick()
        // After confirming, the stored user id reads 0.
        assertEquals(0L, SpUtils.getLong("user_id"))
        assertTrue(settings.isFinishing && main.isFinishing)
    }
}
