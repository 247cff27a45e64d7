package com.teltatia.menstruation.ui.fragment.sign

import android.app.Activity
import android.app.Dialog
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.teltatia.menstruation.AppTest
import com.teltatia.menstruation.AppTest.view
import com.teltatia.menstruation.R
import com.teltatia.menstruation.ui.activity.main.MainActivity
import com.teltatia.menstruation.ui.activity.splash.SplashActivity
import com.teltatia.menstruation.ui.dialog.SignSuccessDialog
import com.teltatia.menstruation.utils.UserInfoUtils
import com.teltatia.menstruation.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import server.User
import java.time.Duration

/** Steps the sign-in, wheel and wallet tests share: the user on the server, WeChat binding, lists, dialogs. */
object SignSteps {
    private val backend get() = AppTest.backend

    /** The logged-in user as the server holds it. */
    fun user(): User = synchronized(backend) { backend.state.users.getValue(UserInfoUtils.loginData!!.user_id) }

    fun coins(): Int = synchronized(backend) { user().coins }

    /** The main screen as [AppTest.startMain] starts it, kept in its controller so it can be left and come back to. */
    fun startMain(close: Boolean = true): ActivityController<MainActivity> {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        AppTest.dialog()!!.view<View>(R.id.tv_agree).performClick()
        AppTest.waitUntil { shadowOf(splash).nextStartedActivity != null }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        AppTest.waitUntil { UserInfoUtils.loginData != null }
        if (close) closeDialogs()
        return main
    }

    fun closeDialogs() = ShadowDialog.getShownDialogs().forEach { if (it.isShowing) it.dismiss() }

    /** The WeChat app answers the app's authorisation: the account is bound through home/bindWX. */
    fun bindWx() {
        val resp = SendAuth.Resp().apply { errCode = 0; code = "wx" + UserInfoUtils.loginData!!.user_id }
        Robolectric.buildActivity(WXEntryActivity::class.java, AppTest.fromWeChat(resp, WXEntryActivity::class.java)).setup()
        AppTest.waitUntil { UserInfoUtils.loginData!!.is_bind_wx }
    }

    /** Opens the sign-in tab and waits for what the first open of a day shows: the reward dialog. */
    fun openSignTab(main: MainActivity): SignSuccessDialog {
        main.switchTab(2)
        return shown()
    }

    inline fun <reified T : Dialog> shown(): T {
        AppTest.waitUntil { AppTest.dialog() is T }
        return AppTest.dialog() as T
    }

    fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    fun rows(list: RecyclerView): List<View> = (0 until list.childCount).map { list.getChildAt(it) }
        .filter { list.getChildAdapterPosition(it) != RecyclerView.NO_POSITION }.sortedBy { list.getChildAdapterPosition(it) }

    fun row(list: RecyclerView, text: String): View = rows(list).first { r -> texts(r).any { it.contains(text) } }

    /** Opens the screen that a click of [v] in [from] starts. */
    fun <T : Activity> open(from: Activity, v: View, cls: Class<T>): T {
        v.performClick()
        AppTest.waitUntil { shadowOf(from).peekNextStartedActivity() != null }
        val intent = shadowOf(from).nextStartedActivity
        check(intent.component!!.className == cls.name) { intent.toString() }
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** Item [i] of an XRecyclerView's list (one row below its header), scrolled into view. */
    fun item(list: RecyclerView, i: Int): View {
        list.scrollToPosition(i + 1)
        pass(100)
        return list.findViewHolderForAdapterPosition(i + 1)!!.itemView
    }

    /** Drags [list] to its end until it holds [count] items of the app's adapter. */
    fun loadMore(list: RecyclerView, count: Int) {
        repeat(3) { if (list.adapter!!.itemCount < count + 2) dragUp(list) }
        AppTest.waitUntil { list.adapter!!.itemCount == count + 2 }
    }

    fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    /** Lets the screen's timed work (delays, animations) run for [ms] of its clock. */
    fun pass(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** A finger drags [list] up and rests before lifting: the list scrolls to its end, where it loads more. */
    fun dragUp(list: View) {
        val t = SystemClock.uptimeMillis()
        val x = list.width / 2f
        val h = list.height.toFloat()
        fun touch(action: Int, ms: Long, y: Float) =
            MotionEvent.obtain(t, t + ms, action, x, y, 0).also { list.dispatchTouchEvent(it); it.recycle() }
        touch(MotionEvent.ACTION_DOWN, 0, h - 5)
        for (i in 1..10) touch(MotionEvent.ACTION_MOVE, i * 20L, h - 5 - i * (h - 10) / 10)
        touch(MotionEvent.ACTION_MOVE, 600, 5f)
        touch(MotionEvent.ACTION_UP, 620, 5f)
        pass(1000)
        AppTest.settle(500)
    }
}
