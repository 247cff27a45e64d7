/*
 * A compound view that shows a countdown in hour, minute and second TextViews and calls a
 * navigator when the count runs out. startCountDown cancels any pending ticks, then stores the
 * count and a weak reference to the navigator. It then starts a Handler loop that redraws and
 * decrements the count once per second. Detaching the view clears that loop.
 */
package com.teltatia.menstruation.ui.widget

import android.content.Context
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.teltatia.menstruation.R
import com.teltatia.menstruation.utils.TimeUtils
import java.lang.ref.WeakReference

class SeckillCountDownView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    private var mContext: Context? = null
    private var tvHour: TextView?=null
    private var tvMinute:TextView?=null
    private var tvSecond:TextView?=null

    init {
        mContext = context
        // attachToRoot is true, so the inflated views become children of this LinearLayout, and
        // init() then looks them up.
        LayoutInflater.from(context).inflate(R.layout.view_seckill_count_dowm, this, true)
        init()
    }

    private fun init() {
        tvHour=findViewById<View>(R.id.tv_hour) as TextView
        tvMinute=findViewById<View>(R.id.tv_minute) as TextView
        tvSecond=findViewById<View>(R.id.tv_second) as TextView
    }

    /**
     * The navigator is held weakly so a pending tick does not keep it alive; if it has been
     * collected, the zero tick does nothing.
     */
    private var mNavigator: WeakReference<SeckillGoodsDetailNavigator>?=null
    private var count_down_times = 0

    fun startCountDown(count_down_times: Int, navigator: SeckillGoodsDetailNavigator) {
        // Removing ticks left by an earlier call keeps two loops from decrementing the same count.
        clearCount()
        this.count_down_times = count_down_times
        this.mNavigator = WeakReference(navigator)
        // The first tick runs at once, so the starting value appears without a one-second wait.
        mHandler.sendEmptyMessage(0)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        // Stops ticks once the view is detached, so it makes no more text updates and no navigator
        // call.
        clearCount()
        super.onDetachedFromWindow()
    }

    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 0) {
                // Example: startCountDown(2) shows 2, then 1 a second later, and on the third tick
                // the count is 0. That tick calls updateData once and posts nothing, so the loop
                // ends.
                if (count_down_times <= 0) {
                    if(mNavigator!=null){
                        mNavigator?.get()?.updateData()
                    }
                } else {
                    tvHour?.text=(TimeUtils.getHours(count_down_times.toLong()))
                    tvMinute?.text=(TimeUtils.getMins(count_down_times.toLong()))
                    tvSecond?.text=(TimeUtils.getSeconds(count_down_times.toLong()))
                    count_down_times--
                    //发送一个1秒后的定时
                    sendEmptyMessageDelayed(0, 1000L)
                }
            }
        }
    }

    fun clearCount() {
        // A null token removes every pending message and callback of this handler.
        mHandler.removeCallbacksAndMessages(null)
    }

    interface SeckillGoodsDetailNavigator {
        fun updateData()
    }
}
