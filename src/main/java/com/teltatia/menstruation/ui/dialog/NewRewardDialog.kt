/*
 * Shows the new-user reward: a coin count from the "get_gold_coin" int argument and an approximate
 * amount from the "about_money" string. Its single button only closes, with no listener callback.
 */
package com.teltatia.menstruation.ui.dialog

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.teltatia.menstruation.R
import com.teltatia.menstruation.ui.base.BaseDialog

/**
 * 新人红包领取奖励弹框
 */
class NewRewardDialog(context: Context) : BaseDialog(context) {

    override fun setContentView(): Int {
        return R.layout.dialog_new_reward
    }

    override fun onCreateView(view: View?) {
        // If arguments is null, both values are null and the texts read "+null" and "约null元". A
        // bundle that lacks the int key gives 0, so the text reads "+0".
        val getGoldCoin = arguments?.getInt("get_gold_coin")
        val aboutMoney = arguments?.getString("about_money")

        view!!.findViewById<TextView>(R.id.tvReward)?.setText("+$getGoldCoin")
        view.findViewById<TextView>(R.id.tvAboutMoney)?.setText("约" + aboutMoney + "元")

        view.findViewById<Button>(R.id.btnNewReward)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                CloseDialog()
            }
        })


    }

    override fun setPaddingWith(): Int {
        return 0
    }
}
