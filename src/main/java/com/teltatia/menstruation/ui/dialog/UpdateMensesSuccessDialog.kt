/*
 * Shows the coin reward passed in "reward_coins" after a fixed prefix, and closes when its image
 * button is tapped.
 */
package com.teltatia.menstruation.ui.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.teltatia.menstruation.R
import com.teltatia.menstruation.ui.base.BaseDialog

class UpdateMensesSuccessDialog(context: Context) : BaseDialog(context) {
    private var rewardCoins: String? = null


    override fun setContentView(): Int {
        return R.layout.dialog_update_menses_success
    }

    override fun setPaddingWith(): Int {
        return 0
    }

    override fun onCreateView(mView: View?) {
        // arguments!! needs a bundle set before creation; the getString default means an absent
        // key leaves only the prefix, never the text "null".
        rewardCoins = arguments!!.getString("reward_coins", "")

        val tvChangeMensSuccess = mView!!.findViewById<TextView>(R.id.tvChangeMensSuccess)
        tvChangeMensSuccess.text = "金币+$rewardCoins"

        mView.findViewById<ImageView>(R.id.changeMensSuccessBtn)
            .setOnClickListener { CloseDialog() }

    }
}
