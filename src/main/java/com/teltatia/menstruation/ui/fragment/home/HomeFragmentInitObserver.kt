/*
 * Draws one HomeInfoResponse onto the home fragment's views each time the observed data changes.
 * It first clears pending handler work and rebuilds the period pager. Then it fills in the
 * background, texts, coin bubble, sign button, floating reward line and temperature field. Last,
 * it passes bubbles, symptoms, mood and eat status to the fragment's update methods. It reads and
 * writes state kept on the fragment: myGoldCoin, isMensSign and menstruationPagerAdapter. Every
 * lookup except the animator's uses requireView, so each emission must arrive while the fragment's
 * view exists.
 */
package com.teltatia.menstruation.ui.fragment.home

import android.animation.ValueAnimator
import android.graphics.drawable.Drawable
import android.text.Html
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2

import com.teltatia.menstruation.R
import com.teltatia.menstruation.adapter.MenstruationPagerAdapter
import com.teltatia.menstruation.data.HomeInfoResponse
import com.teltatia.menstruation.data.LoginResponse
import com.teltatia.menstruation.ext.color
import com.teltatia.menstruation.isAndroidReview
import com.teltatia.menstruation.utils.GlideImageLoader
import com.teltatia.menstruation.utils.UserInfoUtils

class HomeFragmentInitObserver(fragment: HomeFragment) : Observer<HomeInfoResponse> {
    internal val fragment = fragment
    override fun onChanged(response: HomeInfoResponse) {
        // Passing null removes every pending callback and message on the fragment's handler before
        // the new data is applied.
        fragment.mHandler?.removeCallbacksAndMessages(null)
        // When isAndroidReview is true, the eat section and the top chat text are both hidden.
        fragment.requireView().findViewById<RelativeLayout>(R.id.rlEat).visibility =
            if (isAndroidReview) View.GONE else View.VISIBLE
        // A new adapter is built from the day list on every emission and replaces the pager's old
        // one, which puts the pager back on its first page; the month labels follow it there.
        fragment.menstruationPagerAdapter = MenstruationPagerAdapter(
            fragment,
            daylist = response.menses.daylist
        )
        fragment.requireView().findViewById<ViewPager2>(R.id.vpMenstruation)
            .adapter = fragment.menstruationPagerAdapter
        // postValue hands the index to the main thread later, so observers of chooseMonthIndex see
        // it after this method returns.
        fragment.mViewModel.chooseMonthIndex.postValue(1)

        GlideImageLoader()
            .displayImage(
                fragment.mContext,
                response.bg_image,
                fragment.requireView().findViewById<ImageView>(R.id.ivHomeBg)
            )

        fragment.requireView().findViewById<TextView>(R.id.tvMensTitle).text =
            response.menses.characters.title
        fragment.requireView().findViewById<TextView>(R.id.tvMensContent).text =
            response.menses.characters.content
        fragment.requireView().findViewById<TextView>(R.id.tvMensPeriod).text =
            response.menses.characters.title_icon

        val bubbleTitle = response.bubble_title
        // The src attribute must be a resource id, and only ids that this method writes into the
        // HTML reach here. The bounds start 5 px in and shrink the icon. For example, a 60x60 icon
        // is drawn from x 5 to 30 and y 0 to 30.
        val imgGetter = object : Html.ImageGetter {
            override fun getDrawable(source: String): Drawable {
                val id: Int = source.toInt()
                val drawable: Drawable = fragment.resources.getDrawable(id)
                drawable.setBounds(5, 0, drawable.intrinsicWidth - 30, drawable.intrinsicHeight - 30)
                return drawable
            }
        }


        // Without login data, the top chat text and myGoldCoin stay as they were.
        val data: LoginResponse? = UserInfoUtils.getLoginData()
        if (data != null) {
            if (isAndroidReview){
                fragment.requireView().findViewById<TextView>(R.id.tvTopChat).visibility = View.GONE
            }else{
                fragment.requireView().findViewById<TextView>(R.id.tvTopChat).visibility =
                    View.VISIBLE
                // The count animates only when it rises. For example, a rise from 100 to 150
                // counts up over 1000 ms. An equal or lower count is written at once.
                if (data.gold_coin > fragment.myGoldCoin){
                    val valueAnimator: ValueAnimator =
                        ValueAnimator.ofInt(fragment.myGoldCoin, data.gold_coin)
                    valueAnimator.duration = 1000L
                    valueAnimator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener{
                        override fun onAnimationUpdate(animation: ValueAnimator) {
                            // The count stops showing once the user has left the home screen.
                            fragment.view?.findViewById<TextView>(R.id.tvTopChat)?.text =
                                Html.fromHtml(
                                    bubbleTitle + "<img src='${R.mipmap.coin_icon1}'/>" + "<font color='#EE0000'>" + animation.animatedValue.toString() + "≈￥${data.about_money}元</font>",
                                    imgGetter,
                                    null
                                )
                        }

                    })

                    valueAnimator.start()
                }else{
                    fragment.requireView().findViewById<TextView>(R.id.tvTopChat).text =
                        Html.fromHtml(
                            bubbleTitle + "<img src='${R.mipmap.coin_icon1}'/>" + "<font color='#EE0000'>" + data.gold_coin.toString() + "≈￥${data.about_money}元</font>",
                            imgGetter,
                            null
                        )
                }
            }
            // This runs in review mode too, so the next emission starts its comparison from this
            // count.
            fragment.myGoldCoin = data.gold_coin
        }
        //开启动画
        fragment.requireView().findViewById<Button>(R.id.btnSign)
            .clearAnimation()
        // clearAnimation above stops any earlier pulse first, so only the branches below can
        // restart it.
        val animation: Animation = AnimationUtils.loadAnimation(fragment.mContext, R.anim.btn_scale_anim)
        // Day number and cycle both 0 means no period has been set. The change section is hidden,
        // and the button asks the user to set the period and pulses.
        if (response.menses.day_number == 0 && response.menses.cycle == 0) {
            fragment.requireView().findViewById<LinearLayout>(R.id.llChangeMens).visibility =
                View.GONE
            fragment.requireView().findViewById<Button>(R.id.btnSign)
                .text = "设置经期"
            fragment.requireView().findViewById<Button>(R.id.btnSign)
                .background = fragment.mContext.resources.getDrawable(R.drawable.shape_white_btn)
            fragment.requireView().findViewById<Button>(R.id.btnSign)
                .setTextColor(fragment.mContext.color(R.color.mens))
            fragment.requireView().findViewById<Button>(R.id.btnSign).startAnimation(animation)
        } else {
            fragment.requireView().findViewById<LinearLayout>(R.id.llChangeMens).visibility =
                View.VISIBLE
            // The sign status is stored on the fragment, and it also picks the label, background
            // and text colour below.
            fragment.isMensSign = response.menses_status
            fragment.requireView().findViewById<Button>(R.id.btnSign)
                .text = if (response.menses_status) "已签到" else "签到领金币"
            fragment.requireView().findViewById<Button>(R.id.btnSign)
                .background =
                fragment.mContext.resources.getDrawable(if (response.menses_status) R.drawable.shape_gray_btn else R.drawable.shape_white_btn)
            fragment.requireView().findViewById<Button>(R.id.btnSign)
                .setTextColor(fragment.mContext.color(if (response.menses_status) R.color.sign_font else R.color.mens))
            // Only the unsigned state pulses. The gray "signed" button stays still.
            if (!response.menses_status){
                fragment.requireView().findViewById<Button>(R.id.btnSign).startAnimation(animation)
            }

        }
        // These icons keep their full width and gain 5 px of height. A w by h icon gets bounds 5,
        // 0, w+5, h+5.
        val floatImgGetter: Html.ImageGetter =
            object : Html.ImageGetter {
                override fun getDrawable(source: String): Drawable {
                    val id: Int = source.toInt()
                    val drawable: Drawable = fragment.resources.getDrawable(id)
                    drawable.setBounds(
                        5,
                        0,
                        drawable.intrinsicWidth + 5,
                        drawable.intrinsicHeight + 5
                    )
                    return drawable
                }
            }

        // With is_show set, both lists must be long enough: at least 2 floating strings and 3
        // buttons. Otherwise the floating text keeps whatever it showed before.
        if (response.menses.is_show) {
            if (response.menses.floating.size >= 2 && response.menses.floating_button.size >= 3) {
                fragment.requireView().findViewById<TextView>(R.id.tvMensTopFloat).text =
                    Html.fromHtml(
                        response.menses.floating[0] + "<img src='${R.mipmap.coin_icon4}'/>" + response.menses.floating[1] + "<br/>" + response.menses.floating_button[0].title + "<img src='${R.mipmap.coin_icon4}'/>" + response.menses.floating_button[0].valData + " " + response.menses.floating_button[1].title + "<img src='${R.mipmap.coin_icon4}'/>" + response.menses.floating_button[1].valData + " " + response.menses.floating_button[2].title + "<img src='${R.mipmap.coin_icon4}'/>" + response.menses.floating_button[2].valData,
                        floatImgGetter,
                        null
                    )
            }
        }
        // This is the opposite case of the block above. Here only the three buttons are drawn, so
        // the floating list is not read.
        if (!response.menses.is_show) {
            if (response.menses.floating_button.size >= 3) {
                fragment.requireView().findViewById<TextView>(R.id.tvMensTopFloat).text =
                    Html.fromHtml(
                        response.menses.floating_button[0].title + "<img src='${R.mipmap.coin_icon4}'/>" + response.menses.floating_button[0].valData + " " + response.menses.floating_button[1].title + "<img src='${R.mipmap.coin_icon4}'/>" + response.menses.floating_button[1].valData + " " + response.menses.floating_button[2].title + "<img src='${R.mipmap.coin_icon4}'/>" + response.menses.floating_button[2].valData,
                        floatImgGetter,
                        null
                    )
            }
        }

        // A null temperature clears the field instead of keeping the old value.
        fragment.requireView().findViewById<EditText>(R.id.etTemperature).setText(
            if (response.menses.symptom.temperature == null) "" else response.menses.symptom.temperature
        )

        // These calls run after the sign button and text views are set.
        fragment.updateBubble(response.bubble_list)
        fragment.updateSymptom(response.menses.symptom)
        fragment.updateMood(response.menses.symptom.mood)
        fragment.updateEat(response.eat_status)
    }

}
