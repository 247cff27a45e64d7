package com.teltatia.menstruation

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.teltatia.menstruation.AppTest.view
import com.teltatia.menstruation.ui.activity.main.MainActivity
import com.teltatia.menstruation.ui.activity.splash.SplashActivity
import com.teltatia.menstruation.utils.UserInfoUtils
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * Starts the app as a user would (README: "Start the app"): the backend in-process, then the
 * launcher activity through consent and config into the main screen and its four tabs, printing
 * the texts each screen shows. Not part of the test run (its name ends in neither Test nor Tests).
 */
class AppRun : AppTestCase() {

    @Test
    fun start() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val consent = AppTest.dialog()!!
        show("SplashActivity: privacy dialog", consent.window!!.decorView)
        consent.view<View>(R.id.tv_agree).performClick()
        AppTest.waitUntil { shadowOf(splash).nextStartedActivity != null }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        AppTest.waitUntil { UserInfoUtils.loginData != null }
        for (tab in 0..3) {
            main.switchTab(tab)
            AppTest.settle()
            show("MainActivity: tab $tab", main.window.decorView)
            AppTest.dialog()?.let { show("dialog", it.window!!.decorView); it.dismiss() }
        }
    }

    private fun show(title: String, root: View) {
        println("== $title")
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is TextView && v.text.isNotBlank()) println("   " + v.text.toString().replace('\n', ' '))
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
    }
}
