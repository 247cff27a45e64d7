/*
 * Asks for an invite code and hands it to the listener in a Bundle under "invite_id". The "reward"
 * int argument only fills the hint text. getInt returns 0 when the key is absent, so the hint then
 * shows 0. The close link and the confirm button are both wired up in onCreateView.
 */
package com.teltatia.menstruation.ui.dialog

import android.content.Context
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.teltatia.menstruation.R
import com.teltatia.menstruation.ui.base.BaseDialog
import com.teltatia.menstruation.utils.ToastUtils

class InviteIdDialog(context: Context) : BaseDialog(context) {

    override fun onCreateView(view: View?) {
        val reward = arguments!!.getInt("reward")

        view!!.findViewById<TextView?>(R.id.tv_hint)?.let { it.text = "（成功输入就会得$reward" + "金币）" }
        view.findViewById<TextView?>(R.id.tv_invite_close)?.let { it.paintFlags = Paint.UNDERLINE_TEXT_FLAG }
        view.findViewById<TextView?>(R.id.tv_invite_close)?.setOnClickListener { CloseDialog() }

        view.findViewById<Button?>(R.id.btn_invite_confirm)?.setOnClickListener {
            // With no listener set, a confirm tap does nothing: no toast, no validation and no
            // close.
            listener?.let { listener ->
                view.findViewById<EditText?>(R.id.et_invite_id)?.text.toString().also { content ->
                    if (content.isEmpty()) {
                        // An empty field shows a toast and keeps the dialog open. Input made only
                        // of spaces is not empty here, so it is sent as it is.
                        ToastUtils.show("请输入邀请码")
                    } else {
                        val bundle = Bundle()
                        bundle.putString("invite_id", content)
                        listener.OnDialogClick(it.id, it, bundle)
                        CloseDialog()
                    }
                }
            }
        }
    }

    override fun setPaddingWith(): Int {
        return 0
    }

    override fun setContentView(): Int {
        return R.layout.dialog_invite_id
    }
}
