/*
 * A text view's marquee only scrolls while the view is selected, so startScroll just selects it.
 */
package com.teltatia.menstruation.ui.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * 单行跑马灯文字，startScroll 开始滚动
 */
class MarqueeTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    fun startScroll() {
        isSelected = true
    }
}
