/*
 * Handles a tap on a bubble according to its integer type and acts through the HomeFragment it
 * holds. Types 1 and 2 load a dialog into the fragment's mDialog and show it. Type 3 switches the
 * main activity to tab index 2. Type 4 calls eatClock or shows a toast. Types 5 and 6 act only
 * when fragment.isWxBind() returns true. Any other type does nothing.
 */
package com.teltatia.menstruation.ui.fragment.home

import android.os.Bundle
import android.view.View
import com.teltatia.menstruation.data.Bubble
import com.teltatia.menstruation.ui.activity.morning.MorningActivity
import com.teltatia.menstruation.ui.base.OnDialogClickListener
import com.teltatia.menstruation.ui.dialog.DailyShareDialog
import com.teltatia.menstruation.ui.dialog.NewRedPackageDialog
import com.teltatia.menstruation.utils.ToastUtils

class UpdateBubbleClickListener(
    private val bubble: Bubble,
    private val fragment: HomeFragment
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (bubble.type) {
            3 -> {
                fragment.mainActivity?.switchTab(2)
            }
            1 -> {
                fragment.mDialog?.apply {
                    setDialog(NewRedPackageDialog(fragment.mContext))
                    // The cast needs mainActivity to be non-null and to implement
                    // OnDialogClickListener, otherwise it throws. When it succeeds, the dialog's
                    // clicks go to the activity.
                    setOnDialogClickListener(fragment.mainActivity as OnDialogClickListener)
                    showDialog()
                }
            }
            2 -> {
                // The coin amount is kept on the fragment and is also passed to the dialog as the
                // string argument gold_coin.
                fragment.shareRewardCoin = bubble.gold_coin
                fragment.mDialog?.apply {
                    setDialog(DailyShareDialog(fragment.mContext))
                    val arg = Bundle().apply {
                        putString("gold_coin", fragment.shareRewardCoin.toString())
                    }

                    setArguments(arg)
                    // Unlike type 1, this dialog reports its clicks to the fragment itself.
                    setOnDialogClickListener(fragment as OnDialogClickListener)
                    showDialog()
                }
            }
            4 -> {
                // A value of zero or less means the clock-in is due. For example, 0 calls
                // eatClock, while 3 shows the toast.
                if (bubble.next_get_times<=0){
                    fragment.mViewModel.eatClock()
                }else{
                    ToastUtils.show("每天按时吃饭领奖励，还没到打卡时间哦")
                }
            }
            5 -> {
                if (fragment.isWxBind()) {
                    fragment.mViewModel.requestDayRedInfo()
                }
            }
            6 -> {
                if (fragment.isWxBind()) fragment.mainActivity?.jumpToActivity(MorningActivity::class.java)
            }
        }
    }
}
