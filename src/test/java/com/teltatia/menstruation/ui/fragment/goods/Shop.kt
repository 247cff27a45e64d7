package com.teltatia.menstruation.ui.fragment.goods

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.teltatia.menstruation.AppTest
import com.teltatia.menstruation.AppTest.view
import com.teltatia.menstruation.R
import com.teltatia.menstruation.ui.activity.main.MainActivity
import com.teltatia.menstruation.utils.UserInfoUtils
import com.teltatia.menstruation.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The steps of the shop and VIP jobs as a user takes them, shared by their tests. */
object Shop {
    /** The screen [from] started last, started as the system starts it. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> next(from: Activity): T {
        val intent = shadowOf(from).nextStartedActivity!!
        val screen = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()
        AppTest.settle()
        return screen
    }

    /** The first shown view under [root] that [match] accepts. */
    fun find(root: View, match: (View) -> Boolean): View? {
        if (root.visibility != View.VISIBLE) return null
        if (match(root)) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), match)?.let { return it }
        return null
    }

    /** The texts shown under [root], in order. */
    fun texts(root: View): List<String> {
        val all = ArrayList<String>()
        find(root) { if (it is TextView && it.text.isNotBlank()) all.add(it.text.toString()); false }
        return all
    }

    /** What the view [id] under [root] shows. */
    fun text(root: Activity, id: Int) = root.findViewById<TextView>(id).text.toString()

    /** Taps what shows [text] under [root] (a row, a button, a check box). */
    fun tap(root: View, text: String) {
        var v = find(root) { it is TextView && it.text.toString() == text } ?: error("\"$text\" is not shown")
        while (!v.hasOnClickListeners()) v = v.parent as View
        v.performClick()
        AppTest.settle(300)
    }

    fun tap(screen: Activity, id: Int) {
        screen.findViewById<View>(id).performClick()
        AppTest.settle(300)
    }

    /** What the rows of [list] show in their views [id]. */
    fun column(list: RecyclerView, id: Int) =
        (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(id)?.text?.toString() }

    /** A finger drags [list] up by [dy] and lets go. */
    fun dragUp(list: View, dy: Float) {
        val t = SystemClock.uptimeMillis()
        val (x, y) = list.width / 2f to list.height / 2f
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        for (i in 1..10) list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - dy * i / 10, 0))
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, y - dy, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        AppTest.settle()
    }

    /** The user binds a WeChat account of its own: the WeChat app hands the sign-in back. */
    fun bindWeChat() {
        val resp = SendAuth.Resp().apply { errCode = 0; code = "wx-${System.nanoTime()}" }
        Robolectric.buildActivity(WXEntryActivity::class.java, AppTest.fromWeChat(resp, WXEntryActivity::class.java)).setup()
        AppTest.waitUntil { UserInfoUtils.loginData?.is_bind_wx == true }
    }

    /** The shop tab, its flash-sale goods of the session selected. */
    fun seckillGoods(main: MainActivity): RecyclerView {
        main.switchTab(1)
        AppTest.settle()
        return seckillPage(main)
    }

    /** The flash-sale goods of the session selected. */
    fun seckillPage(main: MainActivity): RecyclerView {
        val pager = main.findViewById<ViewPager>(R.id.vp_seckill)
        AppTest.waitUntil { pager.adapter != null }
        val page = pager.adapter!!.instantiateItem(pager, pager.currentItem) as Fragment
        return page.requireView().findViewById(R.id.rv_seckill_goods)
    }

    /** In the pay-way dialog: Alipay or the WeChat pay chosen, then 确认支付. */
    fun payBy(alipay: Boolean) {
        val dialog = AppTest.dialog()!!
        if (alipay) dialog.view<View>(R.id.llZhifubaoPay).performClick()
        dialog.view<View>(R.id.btnPay).performClick()
        AppTest.settle()
    }

    /** The checkout's address typed, the first region of the picker taken. */
    fun typeAddress(checkout: Activity) {
        checkout.findViewById<EditText>(R.id.et_name).setText("李华")
        checkout.findViewById<EditText>(R.id.et_phone).setText("13912345678")
        checkout.findViewById<EditText>(R.id.et_address).setText("人民路8号")
        tap(checkout, R.id.rl_region_picker)
        tap(AppTest.dialog()!!.window!!.decorView, "确定")
    }

    /** Flash-sale goods [name] (one without styles) ordered from the shop tab, paid by Alipay: unpaid. */
    fun orderSeckill(main: MainActivity, name: String) {
        tap(seckillGoods(main), name)
        val detail = next<Activity>(main)
        tap(detail, R.id.tvLeftBtn)
        val checkout = next<Activity>(detail)
        if (checkout.findViewById<EditText>(R.id.et_phone).text.isEmpty()) typeAddress(checkout)
        tap(checkout, R.id.tv_toexchange)
        payBy(alipay = true)
    }
}
