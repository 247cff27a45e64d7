/*
 * Stand-in for WheelView's selection listener (see ../view/WheelView.kt): hears the 0-based index
 * the user's scroll or tap settled on, when it differs from the one before.
 */
package com.contrarywind.listener

interface OnItemSelectedListener {
    fun onItemSelected(index: Int)
}
