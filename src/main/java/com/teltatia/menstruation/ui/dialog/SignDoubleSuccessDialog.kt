/*
 * Shows the doubled sign-in reward from arguments as one line of coins plus approximate money,
 * with a button that only closes the dialog.
 */
package com.teltatia.menstruation.ui.dialog

import android.content.Context
import android.view.View
import android.widget.TextView

import com.teltatia.menstruation.R
import com.teltatia.menstruation.ui.base.BaseDialog

class SignDoubleSuccessDialog(context: Context) : BaseDialog(context) {
    private var get_gold_coin = 0
    private var get_about_money: String? = null

    override fun setContentView(): Int {
        return R.layout.dialog_sign_double_success
    }

    override fun setPaddingWith(): Int {
        return 0
    }

    override fun onCreateView(mView: View?) {
        // Both reads use arguments!!, so a bundle must be set before the view is created; a
        // missing "get_gold_coin" reads as 0.
        get_gold_coin = arguments!!.getInt("get_gold_coin")
        get_about_money = arguments!!.getString("get_about_money")
        // For example, 300 coins and "0.03" give "300≈￥0.03元".
        mView!!.findViewById<TextView>(R.id.tv_sign_double_reward).text =
            get_gold_coin.toString() + "≈￥" + get_about_money + "元"
        mView.findViewById<TextView>(R.id.btn_sign_double_get)
            .setOnClickListener { CloseDialog() }

    }
}
