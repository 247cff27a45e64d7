/*
 * Reacts to each new withdraw-page response by refreshing the balance display and rebuilding the
 * amount list on WithdrawActivity. The balance comes from the cached login data rather than from
 * the response. activity.myGoldCoin keeps the last shown value so the next update can count up
 * from it.
 */
package com.teltatia.menstruation.ui.activity.withdraw

import android.animation.ValueAnimator
import android.widget.TextView

import androidx.lifecycle.Observer

import com.teltatia.menstruation.R
import com.teltatia.menstruation.data.ExtractPageResponse
import com.teltatia.menstruation.data.WithdrawMoneyBean
import com.teltatia.menstruation.utils.UserInfoUtils

class CoinObserver(val activity: WithdrawActivity) : Observer<ExtractPageResponse> {
    override fun onChanged(it: ExtractPageResponse) {

        var animator:ValueAnimator
        // Only a rise is animated, for example 0 to 350 over 1000 ms on first load, since
        // myGoldCoin starts at 0. A drop, such as after a withdrawal, is written at once. Missing
        // login data throws here.
        if (UserInfoUtils.getLoginData()?.gold_coin!! > activity.myGoldCoin){
            animator = ValueAnimator.ofInt(
                activity.myGoldCoin,
                UserInfoUtils.getLoginData()?.gold_coin!!
            );
            animator.setDuration(1000);
            animator.addUpdateListener(CoinAnimatorUpdateListener(this));
            animator.start();

        }else{
            activity.findViewById<TextView>(R.id.tv_my_coin).setText(UserInfoUtils.getLoginData()?.gold_coin.toString())
        }
        activity.myGoldCoin = UserInfoUtils.getLoginData()?.gold_coin!!

        activity.findViewById<TextView>(R.id.tv_about_money).setText("约"+(UserInfoUtils.getLoginData()?.about_money).toString()+"元")

        var extractConfigs = it.extract_configs
        // Every row is rebuilt unchecked and the selection is reset to 0, so any earlier pick is
        // lost on each refresh.
        activity.withdrawMoneyBeanList?.clear()
        for ( i in extractConfigs.indices) {
            activity.withdrawMoneyBeanList!!.add(
                WithdrawMoneyBean(
                    extractConfigs[i].id,
                    extractConfigs[i].money,
                    extractConfigs[i].gold_coin.toInt(),
                    extractConfigs[i].horn_title,
                    false))
        }

        activity.currWithdrawPosition = 0

        activity.withdrawMoneyAdapter?.clear()
        activity.withdrawMoneyAdapter?.addItems(activity.withdrawMoneyBeanList)
    }

}
