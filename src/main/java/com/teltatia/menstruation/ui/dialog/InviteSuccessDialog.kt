/*
 * Shows a finished-invite reward from the "gold_coin" and "about_money" string arguments. The
 * close link and the confirm button only call CloseDialog(), so no listener is ever notified.
 */
package com.teltatia.menstruation.ui.dialog

import android.content.Context
import android.graphics.Paint
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.teltatia.menstruation.R
import com.teltatia.menstruation.ui.base.BaseDialog

class InviteSuccessDialog(context: Context) : BaseDialog(context) {

    override fun onCreateView(view: View?) {
        gold_coin = arguments!!.getString("gold_coin")
        about_money = arguments!!.getString("about_money")

        // A missing "gold_coin" sets null text, which the TextView shows as empty.
        view!!.findViewById<TextView?>(R.id.tv_reward)?.let { it.text = gold_coin }
        view.findViewById<TextView?>(R.id.tv_close)?.let { it.paintFlags = Paint.UNDERLINE_TEXT_FLAG }
        // The amount gets a currency sign and a unit, so "1.5" shows as "≈￥1.5元". A missing value
        // puts the literal "null" inside.
        view.findViewById<TextView?>(R.id.tv_about_money)?.let { it.text = "≈￥$about_money" + "元" }
        view.findViewById<TextView?>(R.id.tv_close)?.setOnClickListener {
            CloseDialog()
        }
        view.findViewById<Button?>(R.id.btn_invite_success_btn)?.setOnClickListener { CloseDialog() }
    }

    override fun setPaddingWith(): Int {
        return 0
    }

    override fun setContentView(): Int {
        return R.layout.dialog_invite_success
    }

    private var gold_coin: String? = null
    private var about_money: String? = null

}
