/*
 * Shows an invite prompt with the reward from the "gold_coin" argument, and passes share or
 * scan-code taps on to the listener. onCreateView dereferences arguments with !!, so they must be
 * set before it runs. Both buttons go to onClick, which uses one branch for them.
 */
package com.teltatia.menstruation.ui.dialog

import android.content.Context
import android.graphics.Paint
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.teltatia.menstruation.R
import com.teltatia.menstruation.ui.base.BaseDialog

class InviteFriendDialog(context: Context) : BaseDialog(context), View.OnClickListener {

    override fun onCreateView(view: View?) {
        gold_coin = arguments!!.getString("gold_coin")
        // A null or empty "gold_coin" leaves tv_reward with its layout text, while "20" shows as
        // "+20".
        if (!TextUtils.isEmpty(gold_coin)) {
            view!!.findViewById<TextView?>(R.id.tv_reward)?.let {
                it.text = "+$gold_coin"
            }
        }
        view!!.findViewById<TextView?>(R.id.tv_close)?.let { it.paintFlags = Paint.UNDERLINE_TEXT_FLAG }
        view.findViewById<TextView?>(R.id.tv_close)?.setOnClickListener {
            CloseDialog()
        }

        view.findViewById<Button?>(R.id.btn_share)?.setOnClickListener(this)
        view.findViewById<Button?>(R.id.btn_scan_code)?.setOnClickListener(this)
    }

    override fun setPaddingWith(): Int {
        return 0
    }

    override fun setContentView(): Int {
        return R.layout.dialog_invite_friend
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            // The listener gets the button id and view with no bundle, and CloseDialog() runs even
            // when no listener is set.
            R.id.btn_share, R.id.btn_scan_code -> {
                listener?.OnDialogClick(v.id, v, null)
                CloseDialog()
            }
        }
    }

    private var gold_coin: String? = null
}
