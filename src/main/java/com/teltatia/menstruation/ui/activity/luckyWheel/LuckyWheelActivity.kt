/*
 * Shows a prize wheel picture that spins without stopping and lets the user draw a reward.
 * Start-up creates the dialog and the interpolator, registers the screen as navigator, loads the
 * rotation animation and requests wheel info. When that info arrives, the picture is loaded and
 * the spin starts. A tap shortens each cycle to 600 ms and asks for a draw 2 s later. The view
 * model answers through drawRewardSuccess or drawRewardError, and each of these sets the duration
 * back to 16000 ms.
 */
package com.teltatia.menstruation.ui.activity.luckyWheel

import android.os.Bundle
import android.os.Handler
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import androidx.lifecycle.Observer
import com.teltatia.menstruation.R
import com.teltatia.menstruation.data.DrawRewardResponse
import com.teltatia.menstruation.ui.base.BaseActivity
import com.teltatia.menstruation.ui.base.CreateDialog
import com.teltatia.menstruation.ui.dialog.CommonUseDialog
import com.teltatia.menstruation.utils.GlideImageLoader
import com.teltatia.menstruation.utils.UserInfoUtils
import kotlinx.android.synthetic.main.activity_lucky_wheel.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class LuckyWheelActivity : BaseActivity<LuckyWheelViewModel>(), LuckyWheelNavigator {

    private var linearInterpolator: LinearInterpolator? = null
    var rotateAnimation: Animation? = null
    private var mDialog: CreateDialog? = null
    /**
     * Holds the pending draw request so that a new tap can cancel it.
     */
    private val handler = Handler()

    override fun initVM(): LuckyWheelViewModel {
        return getViewModel()
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_lucky_wheel
    }

    /**
     * Order matters: initData loads rotateAnimation, and the observer set up in initListener
     * dereferences it with !!.
     */
    override fun init(savedInstanceState: Bundle?) {
        initData()
        initToolbar()
        initListener()
    }

    private fun initListener() {
        mViewModel.luckyWheelData.observe(this, Observer {
            GlideImageLoader().displayImage(mContext, it.disk_info.pic_url, iv_wheel_pic)

            // Clearing first means each new set of wheel data restarts the spin from its first
            // frame.
            iv_wheel_pic.clearAnimation()

            rotateAnimation!!.interpolator = linearInterpolator

            iv_wheel_pic.startAnimation(rotateAnimation)
        })

        ivWheelDraw.setOnClickListener {
            // A 600 ms duration makes the same rotation cycle run faster; the draw request follows
            // 2 seconds later. A tap while one is still waiting replaces it, so one draw is sent.
            rotateAnimation?.duration = 600

            handler.removeCallbacksAndMessages(null)
            handler.postDelayed({

                //提交中奖结果
                mViewModel.drawReward()

            }, 2000)

        }
    }

    private fun initToolbar() {
        tbTitle.text = "幸运转盘"
        toolBar.setNavigationIcon(R.mipmap.icon_fanhui)
        toolBar.setNavigationOnClickListener {
            finish()
        }
    }

    private fun initData() {
        mDialog = CreateDialog(this)
        //为了使得在旋转过程中速度不变化,需要设置插值器为线性
        linearInterpolator = LinearInterpolator()
        mViewModel.setNavigator(this)

        rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotateanim)

        mViewModel.getLuckyWheelInfo()


    }

    override fun drawRewardSuccess(data: DrawRewardResponse) {

        // Slows the spin back down once the draw is done.
        rotateAnimation!!.duration = 16000

        // Only luck_type 1 opens the coin dialog; other types only update the cached balances.
        if (data.disk_info.luck_type == 1) {
            mDialog?.setDialog(CommonUseDialog(mContext))
            val bd = Bundle()
            bd.putString("commonTitle", "恭喜您")
            bd.putString("commonContent", "恭喜您获得${data.disk_info.luck_value}金币")
            bd.putString(
                "commonBtn",
                "确定"
            )
            mDialog?.setArguments(bd)
            mDialog?.showDialog()
        }

        // Writes into the cached login data in place; if no login data is cached, nothing changes.
        UserInfoUtils.getLoginData()?.gold_coin = data.user_info.gold_coin
        UserInfoUtils.getLoginData()?.about_money = data.user_info.about_money

    }

    override fun drawRewardError() {

        // Restores the slow spin with no dialog and no balance change.
        rotateAnimation?.duration = 16000

    }


}
