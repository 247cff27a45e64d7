/*
 * Sign-in result dialog: it shows the coins just added, a streak hint chosen from day_num, and a
 * balance that counts up from 0, then picks its buttons from the isAndroidReview flag and the
 * logged-in user's VIP state. Outside the isAndroidReview branch, the upgrade, video and VIP
 * buttons report their view id to listener, if set, and then close, so the caller separates these
 * requests by id.
 */
package com.teltatia.menstruation.ui.dialog

import android.animation.ValueAnimator
import android.content.Context
import android.text.Html
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.teltatia.menstruation.R
import com.teltatia.menstruation.isAndroidReview
import com.teltatia.menstruation.ui.base.BaseDialog
import com.teltatia.menstruation.utils.UserInfoUtils

class SignSuccessDialog(context: Context) : BaseDialog(context) {
    private var is_show = false
    private var button_title: String? = null

    override fun setContentView(): Int {
        return R.layout.dialog_sign_success
    }

    override fun setPaddingWith(): Int {
        return 0
    }

    override fun onCreateView(mView: View?) {
        // Every read uses arguments!!, so the dialog needs its bundle before creation; a missing
        // "day_num" reads as 0.
        val day_num = arguments!!.getInt("day_num")
        val add_coin = arguments!!.getString("add_coin")
        val gold_coin = arguments!!.getString("gold_coin")
        val about_money = arguments!!.getString("about_money")
        is_show = arguments!!.getBoolean("is_show", false)
        button_title = arguments!!.getString("button_title", "")
        val tvSignReward = mView!!.findViewById<TextView>(R.id.tvSignReward)
        tvSignReward.text = add_coin
        // Day 7 gets a fixed hint, while other days count down to the next milestone: day_num 1
        // shows 3 - 1 = 2 days left to day 3, and day_num 4 shows 7 - 4 = 3 days left to day 7.
        if (day_num == 7) {
            mView.findViewById<TextView>(R.id.tvSignHint).text =
                Html.fromHtml("连续签到第7天3倍")
        } else {
            if (day_num <= 2) {
                mView.findViewById<TextView>(R.id.tvSignHint).text =
                    Html.fromHtml("连续签到第3天翻2倍，还差" + (3 - day_num) + "天") //2.连续签到第3天翻2倍，还差1天
            } else if (day_num > 2) {
                    mView.findViewById<TextView>(R.id.tvSignHint).text =
                        Html.fromHtml("连续签到第7天翻3倍，还差" + (7 - day_num) + "天") //第七天翻3倍
                }
        }


        // gold_coin must be numeric text because toInt throws on anything else; with no
        // "gold_coin" argument the balance text is left as the layout sets it.
        if (gold_coin != null) {
            val animator: ValueAnimator = ValueAnimator.ofInt(0, gold_coin.toInt())
            animator.setDuration(1000)
            // Each frame rewrites the balance with the current animated value, so over 1000 ms it
            // counts from 0 to the final total while the money suffix stays fixed.
            animator.addUpdateListener { animation ->
                mView.findViewById<TextView>(R.id.tvSignMyCoins).text =
                    animation.animatedValue.toString() + "≈￥" + about_money + "元"
            }
            animator.start()
        }

        // When isAndroidReview is true, the button only closes the dialog, and the video and
        // close options stay hidden.
        if (isAndroidReview) {
            mView.findViewById<Button>(R.id.btnSignSuccess).apply {
                text = "签到完成"
                setOnClickListener {
                    CloseDialog()
                }
            }
            mView.findViewById<FrameLayout>(R.id.flSignSuccess2).visibility = View.GONE
            mView.findViewById<ImageView>(R.id.ivClose).visibility = View.GONE
        } else {
            // The == false check sends a null loginData or a null is_vip to the VIP branch below,
            // not to this one.
            if (UserInfoUtils.loginData?.is_vip == false) {
                mView.findViewById<Button>(R.id.btnSignSuccess).apply {
                    text = "升级VIP每天签到X3倍"
                    setOnClickListener {
                        listener?.OnDialogClick(it.id, it, null)
                        CloseDialog()
                    }
                }
                mView.findViewById<FrameLayout>(R.id.flSignSuccess2).visibility = View.VISIBLE
                mView.findViewById<ImageView>(R.id.ivClose).visibility = View.VISIBLE
                mView.findViewById<TextView>(R.id.btnSignSuccess2).text = "点击看视频签到翻倍"
                val animation: Animation =
                    AnimationUtils.loadAnimation(mContext, R.anim.btn_scale_anim)
                mView.findViewById<TextView>(R.id.btnSignSuccess2).setAnimation(animation)

                mView.findViewById<TextView>(R.id.btnSignSuccess2).setOnClickListener {
                    listener?.OnDialogClick(it.id, it, null)
                    CloseDialog()
                }
            } else {
                // VIP users see only the main button; the close icon and the video frame are
                // hidden.
                mView.findViewById<ImageView>(R.id.ivClose).visibility = View.GONE
                mView.findViewById<FrameLayout>(R.id.flSignSuccess2).visibility = View.GONE
                mView.findViewById<Button>(R.id.btnSignSuccess).apply {
                    text = "您是VIP已享3倍红包"
                    setOnClickListener {
                        listener?.OnDialogClick(it.id, it, null)
                        CloseDialog()
                    }
                }
            }

        }
        // This listener is set in every case but only matters where ivClose stays visible, which
        // is the non-VIP branch.
        mView.findViewById<ImageView>(R.id.ivClose).setOnClickListener { CloseDialog() }
    }
}
