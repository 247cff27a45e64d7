/*
 * Shows a clock-in success message: "currentSelected" picks one of three fixed titles that differ
 * only in the amount (2, 5 or 10), and "clockSuccessReward" fills the reward line. The confirm
 * button sends currentSelected back to the listener in a Bundle under the same key, then calls
 * CloseDialog.
 */
package com.teltatia.menstruation.ui.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.teltatia.menstruation.R
import com.teltatia.menstruation.ui.base.BaseDialog

class ClockSuccessDialog(context: Context) : BaseDialog(context) {

    override fun setContentView(): Int {
        return R.layout.dialog_clock_success
    }

    override fun setPaddingWith(): Int {
        return 40
    }

    /**
     * Kept as a field so the click listener, which runs later, sends the value read in
     * onCreateView.
     */
    private var currentSelected = 0
    private var clockSuccessReward:String? = null

    override fun onCreateView(view: View?) {
        currentSelected = arguments!!.getInt("currentSelected")
        clockSuccessReward = arguments!!.getString("clockSuccessReward")

        // Any other value, including the default 0 when the key is missing, leaves the title as
        // the layout defines it.
        when (currentSelected) {
            1 -> {
                view!!.findViewById<TextView>(R.id.tv_clock_title).text = "2元早起保证金+奖金"
            }
            2 -> {
                view!!.findViewById<TextView>(R.id.tv_clock_title).text = "5元早起保证金+奖金"
            }
            3 -> {
                view!!.findViewById<TextView>(R.id.tv_clock_title).text = "10元早起保证金+奖金"
            }
        }
        // A missing reward string yields null, which a TextView shows as empty text.
        view!!.findViewById<TextView>(R.id.tv_clock_reward).text = clockSuccessReward
        view.findViewById<TextView>(R.id.tv_clock_success_btn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val bundle = Bundle()
                bundle.putInt("currentSelected", currentSelected)
                listener?.OnDialogClick(v!!.id, v, bundle)
                CloseDialog()
            }
        })
    }
}
