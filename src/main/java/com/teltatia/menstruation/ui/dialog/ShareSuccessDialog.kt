/*
 * Confirms a successful share. It shows the coins earned, taken from the "gold_coin" argument, and
 * the balance and money value from UserInfoUtils.loginData. The underlined close text only
 * dismisses the dialog. The main button notifies the listener first and then dismisses.
 */
package com.teltatia.menstruation.ui.dialog

import android.content.Context
import android.graphics.Paint
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.teltatia.menstruation.R
import com.teltatia.menstruation.ui.base.BaseDialog
import com.teltatia.menstruation.utils.UserInfoUtils

class ShareSuccessDialog(context: Context): BaseDialog(context){
    private var gold_coin: String? = null

    override fun setContentView(): Int {
        return R.layout.dialog_share_success
    }

    override fun onCreateView(view: View?) {
        gold_coin = arguments!!.getString("gold_coin")
        // Assigning paintFlags replaces the TextView's existing paint flags with the underline
        // flag alone.
        view!!.findViewById<TextView>(R.id.tv_close).paintFlags = Paint.UNDERLINE_TEXT_FLAG
        view.findViewById<TextView>(R.id.tv_close).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                CloseDialog()
            }

        })
        view.findViewById<TextView>(R.id.tv_reward).setText("+"+gold_coin)
        // When loginData is null, both values appear as the text null.
        view.findViewById<TextView>(R.id.tv_my_coin).setText("我的金币"+UserInfoUtils.loginData?.gold_coin+"个≈￥"+UserInfoUtils.loginData?.about_money+"元")
        view.findViewById<Button>(R.id.btn_share_success_btn).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                listener?.OnDialogClick(v!!.id,v,null)
                CloseDialog()
            }

        })
    }

    override fun setPaddingWith(): Int {
        return 0
    }
}
