/*
 * Tests of the shop tab's flash-sale sessions and subsidy goods against the in-process backend.
 * The countdown tests move the backend clock and advance the main looper to trigger the reload at
 * zero. One test wraps the seckill/pageInfo route to count its calls. Clock and route are restored
 * in finally blocks so later tests are unaffected.
 */
package com.teltatia.menstruation.ui.fragment.goods

import android.os.Looper
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.teltatia.menstruation.AppTest
import com.teltatia.menstruation.AppTestCase
import com.teltatia.menstruation.R
import com.teltatia.menstruation.ui.activity.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import server.Kind
import server.Route
import server.sessions
import java.time.Clock
import java.time.Duration
import java.time.LocalDate

class GoodsFragmentTest : AppTestCase() {

    /**
     * Reads only the rows the subsidy list has laid out, so titles further down appear only after
     * scrolling.
     */
    private fun titles(main: MainActivity) = Shop.column(main.findViewById(R.id.xrvSubsidy), R.id.tvSubsidyGoodsTitle)

    /** The flash-sale tab selected: its time and status. */
    private fun session(main: MainActivity): List<String> {
        val tabs = main.findViewById<TabLayout>(R.id.tablayout_seckill)
        val tab = tabs.getTabAt(tabs.selectedTabPosition)!!.customView!!
        return listOf(tab.findViewById<TextView>(R.id.tv_seckill_time).text.toString(), tab.findViewById<TextView>(R.id.tv_seckill_status).text.toString())
    }

    @Test
    fun theShopTabShowsTheSessionOnAndPagesTheSubsidyGoods() {
        val main = AppTest.startMain()
        Shop.seckillGoods(main)
        // The selected tab is expected to be the server's second session, its start hour shown as
        // two digits followed by :00.
        val on = synchronized(backend) { backend.state.sessions()[1].first }
        assertEquals(listOf("%02d:00".format(on.hour), "抢购中"), session(main))
        assertEquals(4, Shop.texts(main.findViewById(R.id.rvNewGoods)).count { it.startsWith("原价") })
        val fresh = synchronized(backend) { backend.state.goods.values.filter { it.kind == Kind.NEW } }
        // The first page shows the first ten NEW goods in the server's order.
        assertEquals(fresh.take(10).map { it.name }, titles(main))

        // A 20000px drag reaches the list's end, so every page of NEW goods ends up shown.
        Shop.dragUp(main.findViewById(R.id.xrvSubsidy), 20000f)
        assertEquals(fresh.map { it.name }, titles(main))

        // The subsidy tab at index 2 narrows the list to goods of category 2.
        main.findViewById<TabLayout>(R.id.tabSubsidy).getTabAt(2)!!.view.performClick()
        AppTest.settle()
        assertEquals(fresh.filter { it.category == 2 }.map { it.name }, titles(main))
    }

    @Test
    fun atZeroTheCountdownReloadsTheNextSession() {
        val main = AppTest.startMain()
        try {
            // Two seconds before 14:00 the 10:00 session is on, so the countdown reads 00:00:02.
            backend.setNow(LocalDate.now().atTime(13, 59, 58))
            Shop.seckillGoods(main)
            assertEquals(listOf("10:00", "抢购中"), session(main))
            assertEquals("00:00:02", main.findViewById<TextView>(R.id.tvSeckillCountDown).text.toString())

            backend.setNow(LocalDate.now().atTime(14, 0, 1))
            // Advancing the looper three seconds runs the countdown to zero; the reload then
            // selects the 14:00 session, since the clock is already past it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
            AppTest.waitUntil { session(main) == listOf("14:00", "抢购中") }
        } finally {
            backend.clock = Clock.systemDefaultZone()
        }
    }

    @Test
    fun aCountdownAtZeroReloadsOnlyASecondLater() {
        val main = AppTest.startMain()
        var loads = 0
        val page = backend.routes.getValue("seckill/pageInfo")
        // The route is replaced by one that counts each call, then hands the request to the
        // original handler with the same auth setting.
        backend.routes["seckill/pageInfo"] = Route(page.auth) { loads++; page.fn(this) }
        try {
            // Half a second before the 14:00 session: no whole second is left.
            backend.setNow(LocalDate.now().atTime(13, 59, 59, 500_000_000))
            Shop.seckillGoods(main)
            val shown = loads
            AppTest.settle()
            // Half a second is left, so the countdown shows zero at once, yet settling without
            // advancing time triggers no reload.
            assertEquals(shown, loads)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            // One more second on the looper brings exactly one further page load.
            AppTest.waitUntil { loads == shown + 1 }
        } finally {
            // The original route and the system clock are restored even when an assertion fails.
            backend.routes["seckill/pageInfo"] = page
            backend.clock = Clock.systemDefaultZone()
        }
    }
}
