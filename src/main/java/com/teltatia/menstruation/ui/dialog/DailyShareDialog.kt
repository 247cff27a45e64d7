/*
 * Shows a daily share reward: onCreateView writes the "gold_coin" argument after a plus sign into
 * tvReward. The share button reports its click to the listener and then calls CloseDialog, while
 * the underlined close text only closes.
 */
package com.teltatia.menstruation.ui.dialog

import android.content.Context
import android.graphics.Paint
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.teltatia.menstruation.R
import com.teltatia.menstruation.ui.base.BaseDialog

class DailyShareDialog(context: Context) : BaseDialog(context) {
    private var gold_coin: String? = null

    override fun setPaddingWith(): Int {
        return 0
    }

    override fun setContentView(): Int {
        return R.layout.dialog_daily_share
    }

    override fun onCreateView(view: View?) {
        val arguments = arguments
        gold_coin = arguments?.getString("gold_coin")
        // With no bundle or no gold_coin entry, the string template prints "+null".
        view!!.findViewById<TextView>(R.id.tvReward).text = "+$gold_coin"
        view.findViewById<Button>(R.id.btnDailyShare).setOnClickListener { v ->
            if (listener != null) {
                listener!!.OnDialogClick(v.id, v, null)
            }
            CloseDialog()
        }
        view.findViewById<TextView>(R.id.tvClose).paintFlags = Paint.UNDERLINE_TEXT_FLAG
        view.findViewById<TextView>(R.id.tvClose).setOnClickListener { v -> CloseDialog() }
    }
}
