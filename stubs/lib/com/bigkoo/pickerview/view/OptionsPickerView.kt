/*
 * Stand-in for Android-PickerView's options picker (served by no registry): a dialog at the bottom
 * of the screen with 取消, the title and 确定 above three linked wheels. The second wheel shows
 * options2Items[first], the third options3Items[first][second]; a change in a wheel puts the wheels
 * after it back to their first item, so the indexes always fit the lists. The lists are read when
 * the picker is shown. 确定 reports the three indexes and closes; 取消 closes without a report.
 */
package com.bigkoo.pickerview.view

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.contrarywind.listener.OnItemSelectedListener
import com.contrarywind.view.WheelView

class OptionsPickerView<T>(
    private val context: Context,
    private val listener: OnOptionsSelectListener,
    private val title: String,
    private val cyclic: BooleanArray,
    private val outSideCancelable: Boolean
) {
    private var options1Items: List<T>? = null
    private var options2Items: List<List<T>>? = null
    private var options3Items: List<List<List<T>>>? = null

    fun setPicker(options1Items: List<T>?, options2Items: List<List<T>>?, options3Items: List<List<List<T>>>?) {
        this.options1Items = options1Items
        this.options2Items = options2Items
        this.options3Items = options3Items
    }

    fun show() {
        val dialog = Dialog(context)
        val wheels = List(3) { WheelView(context).apply { isCyclic = cyclic[it] } }
        fun fillThird() {
            wheels[2].adapter = ArrayWheelAdapter(
                options3Items?.getOrNull(wheels[0].currentItem)?.getOrNull(wheels[1].currentItem).orEmpty())
            wheels[2].currentItem = 0
        }
        fun fillSecond() {
            wheels[1].adapter = ArrayWheelAdapter(options2Items?.getOrNull(wheels[0].currentItem).orEmpty())
            wheels[1].currentItem = 0
            fillThird()
        }
        wheels[0].adapter = ArrayWheelAdapter(options1Items.orEmpty())
        wheels[0].currentItem = 0
        fillSecond()
        wheels[0].setOnItemSelectedListener(object : OnItemSelectedListener {
            override fun onItemSelected(index: Int) = fillSecond()
        })
        wheels[1].setOnItemSelectedListener(object : OnItemSelectedListener {
            override fun onItemSelected(index: Int) = fillThird()
        })

        val bar = LinearLayout(context)
        bar.addView(button("取消") { dialog.dismiss() })
        bar.addView(TextView(context).apply {
            text = title
            gravity = Gravity.CENTER
            setTextColor(Color.BLACK)
        }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f))
        bar.addView(button("确定") { view ->
            listener.onOptionsSelect(wheels[0].currentItem, wheels[1].currentItem, wheels[2].currentItem, view)
            dialog.dismiss()
        })
        val columns = LinearLayout(context)
        wheels.forEach { columns.addView(it, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)) }
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            addView(bar)
            addView(columns)
        }

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(content)
        dialog.setCanceledOnTouchOutside(outSideCancelable)
        dialog.window?.apply {
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        dialog.show()
    }

    private fun button(label: String, onClick: (View) -> Unit) = TextView(context).apply {
        text = label
        setTextColor(Color.BLUE)
        val pad = (16 * resources.displayMetrics.density).toInt()
        setPadding(pad, pad, pad, pad)
        setOnClickListener(onClick)
    }
}
