/*
 * Stand-in for WheelView's item interface (see ../view/WheelView.kt): an item that names its own
 * wheel text. Java, so that a Kotlin item may declare "override fun getPickerViewText()" and callers
 * may still read it as the property "pickerViewText".
 */
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
