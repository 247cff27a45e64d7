/*
 * Stand-in for Android-PickerView's options picker builder (see ../view/OptionsPickerView.kt): keeps
 * the title, the columns' wrap-around and whether a tap outside closes the picker. Colours and text
 * size are accepted and not used.
 */
package com.bigkoo.pickerview.builder

import android.content.Context
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView

class OptionsPickerBuilder(private val context: Context, private val listener: OnOptionsSelectListener) {
    private var title = ""
    private var cyclic = booleanArrayOf(false, false, false)
    private var outSideCancelable = true

    fun setTitleText(text: String): OptionsPickerBuilder = apply { title = text }

    fun setDividerColor(color: Int): OptionsPickerBuilder = this

    fun setTextColorCenter(color: Int): OptionsPickerBuilder = this

    fun setContentTextSize(sp: Int): OptionsPickerBuilder = this

    fun setCyclic(c1: Boolean, c2: Boolean, c3: Boolean): OptionsPickerBuilder = apply { cyclic = booleanArrayOf(c1, c2, c3) }

    fun setOutSideCancelable(cancelable: Boolean): OptionsPickerBuilder = apply { outSideCancelable = cancelable }

    fun <T> build(): OptionsPickerView<T> = OptionsPickerView(context, listener, title, cyclic, outSideCancelable)
}
