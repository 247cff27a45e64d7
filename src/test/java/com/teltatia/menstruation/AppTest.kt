package com.teltatia.menstruation

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelStoreOwner
import com.teltatia.menstruation.ui.activity.main.MainActivity
import com.teltatia.menstruation.ui.activity.splash.SplashActivity
import com.teltatia.menstruation.utils.ActivityHelper
import com.teltatia.menstruation.utils.SpUtils
import com.teltatia.menstruation.utils.UserInfoUtils
import com.tencent.mm.opensdk.constants.Build
import com.tencent.mm.opensdk.modelbase.BaseResp
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowView
import server.BackendServer

/**
 * Shared by the tests: the replacement backend, started once in-process on a free port of this
 * machine, with the app's server setting pointed at it; and waiting for the app's network results.
 */
object AppTest {
    val backend: BackendServer by lazy {
        BackendServer().also { System.setProperty("menstruation.server", it.start(0)) }
    }

    /** A device as the app meets it: this one has an ANDROID_ID. */
    fun device() {
        Settings.System.putString(MyApp.CONTEXT.contentResolver, Settings.Secure.ANDROID_ID, "9774d56d682e549c")
    }

    /** Runs the main looper until [done] holds (network answers arrive on other threads). */
    fun waitUntil(timeoutMs: Long = 10000, done: () -> Boolean) {
        val end = System.nanoTime() + timeoutMs * 1_000_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.nanoTime() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    /** Lets the app run for [ms]: its requests answered, its screens updated. */
    fun settle(ms: Long = 1500) {
        val end = System.currentTimeMillis() + ms
        waitUntil(ms + 1000) { System.currentTimeMillis() >= end }
    }

    /** The dialog on screen now, if any. */
    fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    fun <T : View> Dialog.view(id: Int): T = findViewById(id)

    /** A fresh install as a user starts it: consent on the splash, then the main screen, logged in. */
    fun startMain(): MainActivity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        dialog()!!.view<View>(R.id.tv_agree).performClick()
        waitUntil { shadowOf(splash).nextStartedActivity != null }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil { UserInfoUtils.loginData != null }
        return main
    }

    /** The intent by which the WeChat app hands [resp] to the app's [target] entry activity. */
    fun fromWeChat(resp: BaseResp, target: Class<*>): Intent {
        val extras = Bundle().also { resp.toBundle(it) }
        val content = "weixin://sendresp?appid=YOUR_WX_APP_ID"
        return Intent(MyApp.CONTEXT, target).putExtras(extras)
            .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
            .putExtra("_mmessage_content", content)
            .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
            .putExtra("_mmessage_appPackage", "com.tencent.mm")
            .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, Build.SDK_INT, "com.tencent.mm"))
            .putExtra("_wxapi_command_type", resp.type)
    }

    /** Consent as given on an earlier start, so the splash goes straight on. */
    fun agreed() {
        SpUtils.saveBoolean("agree_privacy", true)
    }
}

/** Base of the app's tests: a fresh install on a device, against the shared backend. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestCase {
    val backend get() = AppTest.backend

    @Before
    fun startDevice() {
        // View animations run as on a device, only while their view is drawn. Robolectric's own
        // runner would move the clock 15 ms a frame for an endless pulse on a hidden tab, as
        // often as a test idles, and so tick a countdown that the test then reads.
        ShadowView.setUseRealViewAnimations(true)
        AppTest.backend
        AppTest.device()
        UserInfoUtils.loginData = null // a new process: no login data kept in memory from the last test
    }

    /** Each test gets a fresh application, which starts Koin again; the last one's screens and their tabs end with it (no late answers, no bus listeners). */
    @After
    fun stopApp() {
        ActivityHelper.activities.forEach { screen ->
            (screen as? FragmentActivity)?.supportFragmentManager?.fragments?.forEach { it.viewModelStore.clear() }
            (screen as? ViewModelStoreOwner)?.viewModelStore?.clear()
        }
        ActivityHelper.activities.clear()
        stopKoin()
    }
}
