/*
 * Shows a meal check-in reward from its arguments: a title picked by "clock_type", the coin count
 * and an approximate money amount. The buttons depend on whether the logged-in user is VIP. VIP
 * users get a single dismiss button. Others get an animated btnEat that hands "video_con_str" to
 * the listener in a bundle, a second button that reports with no bundle, and a visible close icon.
 * Every listener call is followed by CloseDialog.
 */
package com.teltatia.menstruation.ui.dialog

import android.content.Context
import android.os.Bundle
import android.text.Html
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.teltatia.menstruation.R
import com.teltatia.menstruation.ui.base.BaseDialog
import com.teltatia.menstruation.utils.UserInfoUtils

class EatSuccessDialog(context: Context) : BaseDialog(context) {

    override fun setPaddingWith(): Int {
        return 35
    }

    override fun setContentView(): Int {
        return R.layout.dialog_eat_success
    }

    override fun onCreateView(view: View?) {
        val arguments = arguments
        // clock_type is null only when there is no bundle. A missing key gives 0, which, like any
        // value outside 1 to 4, leaves the layout's own title text.
        val clock_type = arguments?.getInt("clock_type")
        val get_gold_coin = arguments?.getString("get_gold_coin")
        val get_about_money = arguments?.getString("get_about_money")
        val video_con_str = arguments?.getString("video_con_str")
        if (clock_type != null) {
            if (clock_type == 1) {
                val tvSuccess = view!!
                        .findViewById<TextView>(R.id.tvEatTitle)
                tvSuccess.text = "早餐奖励"
            } else if (clock_type == 2) {
                val tvSuccess = view!!
                        .findViewById<TextView>(R.id.tvEatTitle)
                tvSuccess.text = "午餐奖励"
            } else if (clock_type == 3) {
                val tvSuccess = view!!
                        .findViewById<TextView>(R.id.tvEatTitle)
                tvSuccess.text = "晚餐奖励"
            } else if (clock_type == 4) {
                val tvSuccess = view!!
                        .findViewById<TextView>(R.id.tvEatTitle)
                tvSuccess.text = "夜宵奖励"
            }
        }
        val tvEatAboutMoney = view!!
                .findViewById<TextView>(R.id.tvEatAboutMoney)
        // A missing get_about_money is concatenated as "null", while "1.5" gives 约1.5元.
        tvEatAboutMoney.text = "约" + get_about_money + "元"
        val tvEatReward = view.findViewById<TextView>(R.id.tvEatReward)
        tvEatReward.text = get_gold_coin
        // The VIP branch runs only when login data exists and its is_vip is true; missing login
        // data takes the non-VIP branch.
        if (UserInfoUtils.getLoginData() != null && UserInfoUtils.getLoginData()!!.is_vip) {
            val tvEatSuccessHint = view.findViewById<TextView>(R.id.tvEatSuccessHint)
            tvEatSuccessHint.text = "奖励按时吃饭的你，VIP已翻三倍"
            val btnEat = view.findViewById<Button>(R.id.btnEat)
            btnEat.text = "知道了"
            // For VIP users, btnEat only closes and never reaches the listener. btnEat2 and the
            // close icon are hidden below, so btnEat is the only visible control.
            view.findViewById<View>(R.id.btnEat)
                    .setOnClickListener { CloseDialog() }
            val btnEat2 = view.findViewById<Button>(R.id.btnEat2)
            btnEat2.visibility = View.GONE
            val ivClose = view.findViewById<ImageView>(R.id.ivClose)
            ivClose.visibility = View.GONE
        } else {
            val tvEatSuccessHint = view.findViewById<TextView>(R.id.tvEatSuccessHint)
            tvEatSuccessHint.text = Html.fromHtml("看完视频回来即可成功领取<br/>" + get_gold_coin
                    + "金币，<font color='#EE0000'>VIP三倍</font>")
            val btnEat = view.findViewById<Button>(R.id.btnEat)
            btnEat.text = "看视频返回多+$get_gold_coin"
            // The scale animation from btn_scale_anim is attached to btnEat only in the non-VIP
            // branch.
            val myAnim = AnimationUtils.loadAnimation(mContext,
                    R.anim.btn_scale_anim)
            view.findViewById<Button>(R.id.btnEat)
                    .animation = myAnim
            view.findViewById<View>(R.id.btnEat)
                    .setOnClickListener { v ->
                        val bundle = Bundle()
                        bundle.putString("video_con_str", video_con_str)
                        if (listener != null) {
                            listener!!.OnDialogClick(v.id, v, bundle)
                        }
                        CloseDialog()
                    }
            val btnEat2 = view.findViewById<Button>(R.id.btnEat2)
            btnEat2.visibility = View.VISIBLE
            view.findViewById<View>(R.id.btnEat2)
                    .setOnClickListener { v ->
                        if (listener != null) {
                            listener!!.OnDialogClick(v.id, v, null)
                        }
                        CloseDialog()
                    }
            val ivClose = view.findViewById<ImageView>(R.id.ivClose)
            ivClose.visibility = View.VISIBLE
            view.findViewById<View>(R.id.ivClose)
                    .setOnClickListener { v -> CloseDialog() }
        }
    }
}
