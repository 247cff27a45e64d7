/*
 * Shows a VIP reward dialog that reads a coin amount and a money amount from its arguments and
 * joins them into one line. The reward button reports its click to the listener and then closes.
 * The underlined close text only closes.
 */
package com.teltatia.menstruation.ui.dialog

import android.content.Context
import android.graphics.Paint
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.teltatia.menstruation.R
import com.teltatia.menstruation.ui.base.BaseDialog

class VipRewardDialog(context: Context) : BaseDialog(context) {
    private var red_gold_coin: String? = null
    private var red_about_money: String? = null


    override fun setContentView(): Int {
        return R.layout.dialog_vip_reward
    }

    override fun onCreateView(view: View?) {
        val args = arguments!!
        red_gold_coin = args.getString("red_gold_coin")

        red_about_money = args.getString("red_about_money")
        // Neither getString call has a default, so a missing key shows up in this line as the text
        // null.
        view!!.findViewById<TextView>(R.id.tvVipReward).text = "$red_gold_coin≈￥$red_about_money"

        view!!.findViewById<TextView>(R.id.tvClose).paintFlags = Paint.UNDERLINE_TEXT_FLAG //下划线
        view!!.findViewById<Button>(R.id.btnVipReward).setOnClickListener {
            listener?.OnDialogClick(it.id, it, null)
            CloseDialog()
        }
        view!!.findViewById<TextView>(R.id.tvClose).setOnClickListener {
            CloseDialog()
        }

    }

    override fun setPaddingWith(): Int {
        return 0
    }


}
