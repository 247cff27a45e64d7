/*
 * Stand-in for Android-PickerView's list adapter (see com/contrarywind/view/WheelView.kt): the items
 * of a wheel, each shown by its getPickerViewText() when it is an IPickerViewData, else toString().
 */
package com.bigkoo.pickerview.adapter

import com.contrarywind.interfaces.IPickerViewData

class ArrayWheelAdapter<T>(private val items: List<T>) {

    val itemsCount: Int get() = items.size

    fun textAt(index: Int): String = when (val item = items[index]) {
        is IPickerViewData -> item.pickerViewText
        else -> item.toString()
    }
}
