/*
 * Writes each frame's animated integer into the balance text view, so the coin count that
 * CoinObserver animates visibly counts up to its new value.
 */
package com.teltatia.menstruation.ui.activity.withdraw

import android.animation.ValueAnimator
import android.widget.TextView

import com.teltatia.menstruation.R

class CoinAnimatorUpdateListener(private val observer: CoinObserver): ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        observer.activity.findViewById<TextView>(R.id.tv_my_coin).setText(animation.animatedValue.toString())
    }

}
