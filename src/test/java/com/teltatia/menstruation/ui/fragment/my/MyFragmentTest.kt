/*
 * Robolectric tests of the My tab. `myTab` starts the main screen through `AppTest`, turns to the
 * tab at index 3 and settles it. `tapEntry` finds an entry tile by its label and clicks it. The
 * first test reads the user from the fake server under its lock and compares the profile texts and
 * the order of the grid with it. It then hands the intent that a tile starts back to the running
 * main activity. The second test checks the clipboard and the toast after a copy.
 */
package com.teltatia.menstruation.ui.fragment.my

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.teltatia.menstruation.AppTest
import com.teltatia.menstruation.AppTestCase
import com.teltatia.menstruation.R
import com.teltatia.menstruation.ui.activity.main.MainActivity
import com.teltatia.menstruation.utils.UserInfoUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The My tab of a new user, opened from the bottom bar. */
fun myTab(): MainActivity {
    val main = AppTest.startMain()
    // Index 3 of the bottom bar is the My tab; the settle lets the profile load before callers
    // read its views.
    main.switchTab(3)
    AppTest.settle(800)
    return main
}

/** Taps the entry tile named [name] in the My tab's grid. */
fun MainActivity.tapEntry(name: String) {
    // Only the tiles laid out as children are searched, and `first` throws if none carries `name`.
    val grid = findViewById<RecyclerView>(R.id.rvEntry)
    (0 until grid.childCount).map { grid.getChildAt(it) }
        .first { it.findViewById<TextView>(R.id.tv_entry_name).text == name }.performClick()
}

class MyFragmentTest : AppTestCase() {

    @Test
    fun theProfileShowsTheServersUserAndTheEntriesLeadOn() {
        val main = myTab()
        val my = main.myFragment.requireView()
        val id = UserInfoUtils.loginData!!.user_id
        // The lock is taken because the fake server's state is also touched while the app's
        // requests run; `!!` fails the test if the server lacks the logged-in id.
        val user = synchronized(backend) { backend.state.users[id]!! }
        assertEquals(user.name, my.findViewById<TextView>(R.id.tv_user_name).text)
        assertEquals("邀请码：" + user.inviteCode, my.findViewById<TextView>(R.id.tvInviteCode).text)
        // A new user has no coins, so the money estimate reads 约0.00元.
        assertEquals("0", my.findViewById<TextView>(R.id.tvMyCoins).text)
        assertEquals("约0.00元", my.findViewById<TextView>(R.id.tvAboutMoney).text)
        val grid = my.findViewById<RecyclerView>(R.id.rvEntry)
        assertEquals(listOf("收益记录", "早起赚钱", "商品购物车", "今日上新", "签到福利", "VIP会员特权", "投诉反馈"),
            (0 until grid.childCount).map { grid.getChildAt(it).findViewById<TextView>(R.id.tv_entry_name).text })

        // 今日上新 comes back to the running main screen, which turns to the shop tab.
        main.tapEntry("今日上新")
        // Robolectric only records the started activity, so the test passes that intent to
        // `onNewIntent` of the running main screen itself.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, shadowOf(main).nextStartedActivity)
        AppTest.settle(800)
        // The shop fragment is now shown and the My fragment hidden.
        assertFalse(main.goodsFragment.isHidden)
        assertTrue(main.myFragment.isHidden)
    }

    @Test
    fun copyingTheInviteCodePutsItOnTheClipboard() {
        val main = myTab()
        main.findViewById<View>(R.id.copyInviteCode).performClick()
        val clipboard = main.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The first clip item must equal the invite code from the login data.
        assertEquals(UserInfoUtils.loginData!!.invite_code, clipboard.primaryClip!!.getItemAt(0).text)
        assertEquals("复制邀请码成功", ShadowToast.getTextOfLatestToast())
    }
}
