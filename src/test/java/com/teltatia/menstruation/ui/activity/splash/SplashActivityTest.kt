/*
 * Checks the first-start privacy consent. Declining keeps the dialog open, shows a toast and saves
 * nothing; agreeing saves agree_privacy and moves on to the next screen. When consent was already
 * given, no dialog appears, and the global pay, extract and review values are filled in from the
 * backend.
 */
package com.teltatia.menstruation.ui.activity.splash

import android.widget.TextView
import com.teltatia.menstruation.AppTest
import com.teltatia.menstruation.AppTest.view
import com.teltatia.menstruation.AppTestCase
import com.teltatia.menstruation.R
import com.teltatia.menstruation.extractType
import com.teltatia.menstruation.isAndroidReview
import com.teltatia.menstruation.payTypeInfo
import com.teltatia.menstruation.ui.activity.main.MainActivity
import com.teltatia.menstruation.utils.SpUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class SplashActivityTest : AppTestCase() {

    @Test
    fun consentIsAskedThenSavedAndTheAppGoesOnToMain() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val dialog = AppTest.dialog()!!
        assertTrue(dialog.view<TextView>(R.id.tv_content).text.contains("《隐私政策》"))

        dialog.view<TextView>(R.id.tv_no_agree).performClick()
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("请你同意授权"))
        // The consent flag stays false after a refusal.
        assertFalse(SpUtils.getBoolean("agree_privacy"))
        assertTrue(dialog.isShowing)

        dialog.view<TextView>(R.id.tv_agree).performClick()
        assertTrue(SpUtils.getBoolean("agree_privacy"))
        // The next screen is started asynchronously, so the test waits for the started intent
        // before checking that the splash finishes.
        AppTest.waitUntil { shadowOf(splash).nextStartedActivity != null }
        assertTrue(splash.isFinishing)
    }

    @Test
    fun aSecondStartAfterConsentShowsNoDialogAndTakesTheServersConfig() {
        // Consent is recorded before the splash starts, so it skips the dialog.
        AppTest.agreed()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertEquals(null, AppTest.dialog())
        AppTest.waitUntil { shadowOf(splash).nextStartedActivity != null }
        // These globals are filled in only by the splash's startup load: pay types 1 and 2,
        // extract type 1, and review off.
        assertEquals(listOf(1, 2), payTypeInfo!!.map { it.type })
        assertEquals(1, extractType)
        assertFalse(isAndroidReview)
    }
}
