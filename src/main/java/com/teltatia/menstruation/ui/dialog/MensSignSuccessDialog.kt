/*
 * Shows a sign-in reward and, when its button is tapped, passes the "type" argument back to the
 * listener. A "type" of 1 selects the watch-video button text, and any other value selects the
 * plain claim text.
 */
package com.teltatia.menstruation.ui.dialog

import android.content.Context
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.teltatia.menstruation.R
import com.teltatia.menstruation.ui.base.BaseDialog

class MensSignSuccessDialog(context: Context) : BaseDialog(context) {

    override fun onCreateView(view: View?) {
        val reward = arguments?.getInt("reward")
        val type = arguments?.getInt("type")
        // Five nested big tags make the "+reward" number render much larger than the text after
        // it, so a reward of 5 shows a large "+5".
        view!!.findViewById<TextView>(R.id.tvMensSignReward)!!.text = Html.fromHtml("<big><big><big><big><big>+${reward}</big></big></big></big></big>金币红包")
        when (type) {
            1 -> view.findViewById<TextView>(R.id.tvMensSignBtn)!!.text = "看完视频即可领取(可提现)"
            else -> view.findViewById<TextView>(R.id.tvMensSignBtn)!!.text = "点击领红包(可提现)"

        }
        // Tapping the llMensSign container closes the dialog without notifying the listener.
        view.findViewById<LinearLayout>(R.id.llMensSign)?.setOnClickListener { CloseDialog() }
        view.findViewById<TextView>(R.id.tvMensSignBtn)?.setOnClickListener { btn ->
            val bundle = Bundle()
            // type is null only when arguments is null, and then the bundle sent is empty.
            if (type != null) {
                bundle.putInt("type", type)
            }
            listener?.OnDialogClick(btn.id, btn, bundle)
            CloseDialog()
        }
    }

    override fun setPaddingWith(): Int {

        return 0
    }

    override fun setContentView(): Int {
        return R.layout.dialog_mens_sign_success
    }
}
