/*
 * Checks the start flow and the popups of MainActivity. The splash screen leads to a logged-in
 * main screen with four tabs, and a cleared install logs in as a different user. The new-user red
 * packet credits 3000 coins. An update on offer opens the market page. Rating the app pays 2000
 * coins once, after the user returns from the market. Each test reads dialogs through the shown
 * helper, because several login popups may be on screen at once.
 */
package com.teltatia.menstruation.ui.activity.main

import android.app.Dialog
import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import com.teltatia.menstruation.AppTest
import com.teltatia.menstruation.AppTest.view
import com.teltatia.menstruation.AppTestCase
import com.teltatia.menstruation.MyApp
import com.teltatia.menstruation.R
import com.teltatia.menstruation.data.VersionInfo
import com.teltatia.menstruation.ui.activity.splash.SplashActivity
import com.teltatia.menstruation.ui.dialog.AppUpdateDialog
import com.teltatia.menstruation.ui.dialog.CommonUseDialog
import com.teltatia.menstruation.ui.dialog.NewRedPackageDialog
import com.teltatia.menstruation.ui.dialog.NewRewardDialog
import com.teltatia.menstruation.ui.dialog.RateDialog
import com.teltatia.menstruation.utils.SpUtils
import com.teltatia.menstruation.utils.UserInfoUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** A dialog of type [T] still on screen (the login popups stack up). */
private inline fun <reified T : Dialog> shown(): T = ShadowDialog.getShownDialogs().last { it is T && it.isShowing } as T

class MainActivityTest : AppTestCase() {

    @Test
    fun startOpensFourTabsLoggedInAndASecondInstallIsAnotherUser() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Agreeing to the splash dialog is what lets the splash start MainActivity.
        AppTest.dialog()!!.view<View>(R.id.tv_agree).performClick()
        AppTest.waitUntil { shadowOf(splash).peekNextStartedActivity() != null }
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        AppTest.waitUntil { UserInfoUtils.loginData != null }
        val first = UserInfoUtils.loginData!!.user_id
        val name = synchronized(backend) { backend.state.users[first]!!.name }
        val tabs = listOf(main.homeFragment, main.goodsFragment, main.signFragment, main.myFragment)
        for (tab in 0..3) {
            main.switchTab(tab)
            AppTest.settle(800)
            // After each switch, exactly the chosen fragment is not hidden.
            assertEquals(listOf(tab), tabs.indices.filter { !tabs[it].isHidden })
        }
        assertEquals(name, main.findViewById<TextView>(R.id.tv_user_name).text)

        // Clears stored preferences and the in-memory login, so the next start logs in as a new
        // user.
        SpUtils.clear()
        UserInfoUtils.loginData = null
        AppTest.startMain()
        assertNotEquals(first, UserInfoUtils.loginData!!.user_id)
    }

    @Test
    fun theNewUserRedPacketAddsItsCoins() {
        val main = AppTest.startMain()
        val id = UserInfoUtils.loginData!!.user_id
        shown<NewRedPackageDialog>().view<View>(R.id.ivOpenRedpackage).performClick()
        AppTest.waitUntil { ShadowDialog.getShownDialogs().any { it is NewRewardDialog } }
        // The reward dialog shows the amount the server credited, and the server and local login
        // data both hold 3000.
        assertEquals("+3000", shown<NewRewardDialog>().view<TextView>(R.id.tvReward).text)
        synchronized(backend) { assertEquals(3000, backend.state.users[id]!!.coins) }
        assertEquals(3000, UserInfoUtils.loginData!!.gold_coin)
        main.switchTab(3)
        AppTest.settle()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // the count-up
        assertEquals("3000", main.myFragment.requireView().findViewById<TextView>(R.id.tvMyCoins).text)
    }

    @Test
    fun anUpdateOnOfferSendsTheUserToTheMarket() {
        // The notes contain a literal backslash followed by n, and the dialog lists two lines, so
        // the notes are split on that sequence.
        synchronized(backend) { backend.state.version = VersionInfo(true, 1, "修复问题\\n优化体验") }
        try {
            val main = AppTest.startMain()
            val dialog = shown<AppUpdateDialog>()
            // With this VersionInfo the dialog hides its close button.
            assertEquals(View.GONE, dialog.view<View>(R.id.tv_close).visibility)
            assertEquals(2, dialog.view<ListView>(R.id.lv_update_detail).adapter.count)
            dialog.view<View>(R.id.btn_update).performClick()
            assertEquals(Uri.parse("market://details?id=com.teltatia.menstruation"), shadowOf(main).nextStartedActivity.data)
        } finally {
            // Puts the backend's VersionInfo back even if an assertion fails, so later tests are
            // not offered this update.
            synchronized(backend) { backend.state.version = VersionInfo(false, 2, "") }
        }
    }

    @Test
    fun rateTheAppPaysOnceAfterATripToTheMarket() {
        val market = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.teltatia.menstruation"))
        // Registers an activity for the market intent, so the package manager resolves it.
        shadowOf(MyApp.CONTEXT.packageManager).addResolveInfoForIntent(market, ResolveInfo())
        val main = AppTest.startMain()
        val id = UserInfoUtils.loginData!!.user_id
        shown<RateDialog>().view<View>(R.id.btn_rate).performClick()
        assertEquals(market.data, shadowOf(main).nextStartedActivity.data)
        // Tapping rate alone pays nothing yet.
        synchronized(backend) { assertEquals(0, backend.state.users[id]!!.coins) }
        // The user leaves for the market and comes back.
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(main)
        InstrumentationRegistry.getInstrumentation().callActivityOnStart(main)
        // Stopping and starting MainActivity stands in for the trip to the market, and the return
        // shows the 2000-coin dialog.
        AppTest.waitUntil { ShadowDialog.getShownDialogs().any { it is CommonUseDialog } }
        assertTrue(shown<CommonUseDialog>().view<TextView>(R.id.tv_common_content).text.contains("成功获得2000金币"))
        synchronized(backend) { assertEquals(2000, backend.state.users[id]!!.coins) }
        // A later return without a new trip asks for nothing.
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(main)
        InstrumentationRegistry.getInstrumentation().callActivityOnStart(main)
        AppTest.settle(500)
        // Still one CommonUseDialog in all: the second return added none.
        assertEquals(1, ShadowDialog.getShownDialogs().count { it is CommonUseDialog })
    }
}
