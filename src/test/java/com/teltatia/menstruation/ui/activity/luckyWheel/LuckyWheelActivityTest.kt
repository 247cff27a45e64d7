/*
 * Checks the lucky wheel screen opened from the sign tab's top banner. Five spins each draw once
 * on the backend. The first spin is tapped three times and must still count as one draw. After
 * each spin, the new ledger entry for the user, if any, must match the prize dialog. The coins
 * then agree on the server and in the local login data. A sixth spin changes nothing and shows no
 * dialog.
 */
package com.teltatia.menstruation.ui.activity.luckyWheel

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.teltatia.menstruation.AppTest
import com.teltatia.menstruation.AppTest.view
import com.teltatia.menstruation.AppTestCase
import com.teltatia.menstruation.R
import com.teltatia.menstruation.ui.dialog.CommonUseDialog
import com.teltatia.menstruation.ui.fragment.sign.SignSteps
import com.teltatia.menstruation.utils.UserInfoUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class LuckyWheelActivityTest : AppTestCase() {

    @Test
    fun eachSpinAddsThePrizeTheServerDrewUntilTheDaysSpinsAreUsed() {
        val main = SignSteps.startMain().get()
        SignSteps.openSignTab(main)
        SignSteps.closeDialogs()
        main.findViewById<View>(R.id.ivTopBanner).performClick()
        val wheel = Robolectric.buildActivity(LuckyWheelActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        // Waits for the wheel image to load, then expects an animation on it.
        AppTest.waitUntil { wheel.findViewById<ImageView>(R.id.iv_wheel_pic).drawable != null }
        assertNotNull(wheel.findViewById<ImageView>(R.id.iv_wheel_pic).animation)

        val start = SignSteps.coins()
        var shown = 0
        for (spin in 1..5) {
            // Ledger size before the spin, so only entries written by this spin are inspected.
            val before = synchronized(backend) { backend.state.ledger.size }
            // Taps while the first waits send one draw.
            repeat(if (spin == 1) 3 else 1) { wheel.findViewById<View>(R.id.ivWheelDraw).performClick() }
            SignSteps.pass(2000)
            // Wheel draws recorded for the user today must equal the spin number; after spin 1
            // that is 1 despite three taps.
            AppTest.waitUntil { synchronized(backend) { backend.state.day(SignSteps.user()).wheelDraws } == spin }
            AppTest.settle(300)
            assertEquals(spin, synchronized(backend) { backend.state.day(SignSteps.user()).wheelDraws })
            // A spin may add no entry for the user; then prize is null and no dialog may be
            // showing.
            val prize = synchronized(backend) { backend.state.ledger.drop(before).singleOrNull { it.userId == SignSteps.user().id } }
            val dialog = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing } as CommonUseDialog?
            assertEquals(prize?.let { "恭喜您获得${it.delta}金币" }, dialog?.view<TextView>(R.id.tv_common_content)?.text?.toString())
            // Adds up the coins the dialogs reported, so the totals below can be checked.
            shown += prize?.delta ?: 0
            dialog?.dismiss()
        }
        assertEquals(start + shown, SignSteps.coins())
        assertEquals(start + shown, UserInfoUtils.loginData!!.gold_coin)

        wheel.findViewById<View>(R.id.ivWheelDraw).performClick()
        SignSteps.pass(2000)
        AppTest.settle(1000)
        // After five draws the sixth tap adds no coins and opens no dialog.
        assertEquals(start + shown, SignSteps.coins())
        assertEquals(null, ShadowDialog.getShownDialogs().lastOrNull { it.isShowing })
    }
}
