package com.teltatia.menstruation

import android.app.Dialog
import android.os.Looper
import android.provider.Settings
import android.view.View
import com.teltatia.menstruation.utils.SpUtils
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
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
        AppTest.backend
        AppTest.device()
    }

    /** Each test gets a fresh application, which starts Koin again. */
    @After
    fun stopApp() = stopKoin()
}
