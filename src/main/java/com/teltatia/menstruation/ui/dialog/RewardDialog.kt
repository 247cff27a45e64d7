/*
 * Shows a summary after the first period record is saved: a fixed title and hint, the coins
 * earned, and a balance line with an inline coin icon. Values come from the dialog arguments. A
 * tap on rlReward closes the dialog without notifying a listener.
 */
package com.teltatia.menstruation.ui.dialog

import android.content.Context
import android.text.Html
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.teltatia.menstruation.R
import com.teltatia.menstruation.ui.base.BaseDialog

class RewardDialog(context: Context) : BaseDialog(context) {
    override fun setContentView(): Int {
        return R.layout.dialog_reward
    }

    override fun onCreateView(view: View?) {
        // With null arguments all three values are null, and the templates below print the word
        // null.
        var rewardCoins = arguments?.getString("reward_coins");
        var userCoins = arguments?.getInt("user_coins");
        var userAboutMoney = arguments?.getString("user_about_money");

        view!!.findViewById<TextView>(R.id.tvRewardTitle)?.text = "保存经期数据成功";
        view.findViewById<TextView>(R.id.tvRewardCoins)?.text = "+${rewardCoins}亲度币";
        view.findViewById<TextView>(R.id.tvRewardHint)?.text = "您的首次经期记录已保存，可随时修改设置哦";

        //设置图片
        val imageGetter = Html.ImageGetter {
            // The img src holds the drawable's resource id as a decimal string, and toInt turns it
            // back into that id. Setting the bounds gives the icon its intrinsic size.
            val resId = it.toInt()
            val drawable = mContext.resources.getDrawable(resId)
            drawable!!.setBounds(0, 0, drawable!!.intrinsicWidth, drawable!!.intrinsicHeight)
            drawable!!
        }
        view.findViewById<TextView>(R.id.tvMyInfo)?.text = Html.fromHtml("当前亲度币余额<img src='${R.mipmap.coin_icon3}'/>$userCoins，价值${userAboutMoney}元",imageGetter,null);

        view.findViewById<RelativeLayout>(R.id.rlReward)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                CloseDialog()
            }
        })
    }

    override fun setPaddingWith(): Int {
        return 0
    }

}
