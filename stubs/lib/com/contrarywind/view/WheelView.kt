/*
 * Stand-in for WheelView (com.contrarywind, served by no registry): a vertical wheel showing its
 * adapter's items, the selected one in the middle between two lines. A drag moves the items and,
 * on release, settles on the item nearest the middle; a tap on an item above or below the middle
 * moves that item to it. When the settled item differs from the one before, the listener hears its
 * index. Setting adapter or currentItem only redraws. With isCyclic the items wrap around.
 */
package com.contrarywind.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter
import com.contrarywind.listener.OnItemSelectedListener
import kotlin.math.abs
import kotlin.math.roundToInt

class WheelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    var isCyclic = false

    /**
     * Typed to this stub's ArrayWheelAdapter. The library's WheelView takes any WheelAdapter.
     */
    var adapter: ArrayWheelAdapter<*>? = null
        set(value) {
            field = value
            currentItem = currentItem
        }

    var currentItem = 0
        set(value) {
            field = normalise(value)
            offset = 0f
            invalidate()
        }

    private var listener: OnItemSelectedListener? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18f, resources.displayMetrics)
    }
    private val itemHeight = paint.textSize * 2.2f
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var offset = 0f
    private var downY = 0f
    private var lastY = 0f
    private var dragged = false

    fun setOnItemSelectedListener(listener: OnItemSelectedListener) {
        this.listener = listener
    }

    private val count get() = adapter?.itemsCount ?: 0

    private fun normalise(index: Int): Int = when {
        count == 0 -> 0
        isCyclic -> Math.floorMod(index, count)
        else -> index.coerceIn(0, count - 1)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = resolveSize((paint.textSize * 6).toInt(), widthMeasureSpec)
        setMeasuredDimension(width, resolveSize((itemHeight * VISIBLE).toInt(), heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        val middle = height / 2f
        paint.color = Color.LTGRAY
        canvas.drawLine(0f, middle - itemHeight / 2, width.toFloat(), middle - itemHeight / 2, paint)
        canvas.drawLine(0f, middle + itemHeight / 2, width.toFloat(), middle + itemHeight / 2, paint)
        val wheel = adapter ?: return
        val reach = VISIBLE / 2 + 1 + (abs(offset) / itemHeight).toInt()
        for (row in -reach..reach) {
            var index = currentItem + row
            if (isCyclic && count > 0) index = Math.floorMod(index, count)
            if (index !in 0 until count) continue
            val y = middle + row * itemHeight + offset
            paint.color = if (abs(y - middle) < itemHeight / 2) Color.BLACK else Color.GRAY
            canvas.drawText(wheel.textAt(index), width / 2f, y - (paint.ascent() + paint.descent()) / 2, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY = event.y
                lastY = event.y
                dragged = false
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                if (abs(event.y - downY) > touchSlop) dragged = true
                offset += event.y - lastY
                lastY = event.y
                if (!isCyclic) offset = offset.coerceIn((currentItem - count + 1) * itemHeight, currentItem * itemHeight)
                invalidate()
            }
            // There is no fling. On release the wheel jumps straight to the settled item, whereas
            // the library's wheel keeps scrolling at the fling's speed and animates to its item.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val steps = when {
                    dragged -> -(offset / itemHeight).roundToInt()
                    event.actionMasked == MotionEvent.ACTION_UP -> ((event.y - height / 2f) / itemHeight).roundToInt()
                    else -> 0
                }
                settle(currentItem + steps)
            }
        }
        return true
    }

    private fun settle(index: Int) {
        val before = currentItem
        currentItem = index
        if (currentItem != before && count > 0) listener?.onItemSelected(currentItem)
    }

    private companion object {
        const val VISIBLE = 7
    }
}
