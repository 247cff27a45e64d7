/*
 * Renders the user's "my" page from the locally stored login data and routes taps on its views to
 * other screens. init() runs once: initData() builds the entry grid and captures the host
 * MainActivity, then initListener() attaches handlers that depend on both. updateData() can be
 * called repeatedly afterwards; it rebuilds the entry list and refills every label from
 * UserInfoUtils.getLoginData(). The myGoldCoin field carries the last shown coin count between
 * calls, so only an increase is animated.
 */
package com.teltatia.menstruation.ui.fragment.my

import android.animation.ValueAnimator
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.teltatia.menstruation.R
import com.teltatia.menstruation.adapter.EntryAdapter
import com.teltatia.menstruation.data.bean.EntryBean
import com.teltatia.menstruation.isAndroidReview
import com.teltatia.menstruation.net.Urls
import com.teltatia.menstruation.ui.activity.earningRecord.EarningsRecordActivity
import com.teltatia.menstruation.ui.activity.feedback.FeedbackActivity
import com.teltatia.menstruation.ui.activity.goodsOrder.GoodsOrderActivity
import com.teltatia.menstruation.ui.activity.main.MainActivity
import com.teltatia.menstruation.ui.activity.morning.MorningActivity
import com.teltatia.menstruation.ui.activity.setting.SystemSettingActivity
import com.teltatia.menstruation.ui.activity.vip.VipActivity
import com.teltatia.menstruation.ui.activity.web.WebPageActivity
import com.teltatia.menstruation.ui.activity.withdraw.WithdrawActivity
import com.teltatia.menstruation.ui.base.BaseFragment
import com.teltatia.menstruation.utils.GlideImageLoader
import com.teltatia.menstruation.utils.ToastUtils
import com.teltatia.menstruation.utils.UserInfoUtils

import kotlinx.android.synthetic.main.fragment_my.*

import org.koin.androidx.viewmodel.ext.android.getViewModel

class MyFragment : BaseFragment<MyViewModel>() {

    /**
     * Created in initData(); initListener() and updateData() throw
     * UninitializedPropertyAccessException if they run before init().
     */
    private lateinit var entryAdapter: EntryAdapter
    /**
     * Taken from the host in initData(); while it is null, every jumpToActivity call below does
     * nothing.
     */
    private var mainActivity: MainActivity? = null

    companion object {

        var TAG = MyFragment::class.java.simpleName

        /**
         * The bundle is attached empty, so arguments are never null for instances made here.
         */
        fun newInstance(): MyFragment {
            val bundle = Bundle()
            val fragment = MyFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun setLayoutResId(): Int {
        return R.layout.fragment_my
    }

    override fun initVM(): MyViewModel {
        return getViewModel()
    }

    /**
     * initData() must come first, because initListener() registers a click listener on
     * entryAdapter.
     */
    override fun init() {
        initData()
        initListener()
    }

    private fun initListener() {

        ivSetting.setOnClickListener {
            mainActivity?.jumpToActivity(SystemSettingActivity::class.java)
        }

        // Without stored login data the tap does nothing and no toast is shown.
        copyInviteCode.setOnClickListener {
            val loginData = UserInfoUtils.getLoginData()
            if (null != loginData) {
                val clipboardManager = mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clipData = ClipData.newPlainText("Label", loginData.invite_code)
                clipboardManager.primaryClip = clipData
                ToastUtils.show("复制邀请码成功")
            }
        }

        // Routing uses each EntryBean's id, not its position, so inserting or reordering entries
        // in updateData() does not change where a tap leads; an unknown id or a missing item falls
        // through with no action.
        entryAdapter.setOnItemClickListener { position: Int ->
            when (entryAdapter.mData?.get(position)?.id) {

                1 -> {
                    mainActivity?.jumpToActivity(EarningsRecordActivity::class.java)
                }
                2 -> {
                    mainActivity?.jumpToActivity(FeedbackActivity::class.java)
                }
                3 -> {
                    val bundle = Bundle()
                    bundle.putInt("orderType", 1)
                    mainActivity?.jumpToActivity(GoodsOrderActivity::class.java, bundle)
                }
                // Entries 4 and 5 start a new MainActivity with a "showPage" extra instead of
                // going through jumpToActivity.
                4 -> {

                    val intent = Intent(mContext, MainActivity::class.java)
                    intent.putExtra("showPage", "shop")
                    startActivity(intent)
                }
                5 -> {
                    val intent = Intent(mContext, MainActivity::class.java)
                    intent.putExtra("showPage", "sign")
                    startActivity(intent)
                }
                6 -> {
                    // Navigation happens only when isWxBind() returns true.
                    if (isWxBind()) {
                        mainActivity?.jumpToActivity(MorningActivity::class.java)
                    }
                }
                7 -> {
                    mainActivity?.jumpToActivity(VipActivity::class.java)
                }
            }
        }

        ivHead.setOnClickListener {

            isWxBind()
        }

        // The three order shortcuts differ only in orderType (1, 2, 3); grid entry 3 opens the
        // same screen with orderType 1.
        llOrder1.setOnClickListener {

            val bundle = Bundle()
            bundle.putInt("orderType", 1)
            mainActivity?.jumpToActivity(GoodsOrderActivity::class.java, bundle)
        }

        llOrder2.setOnClickListener {

            val bundle = Bundle()
            bundle.putInt("orderType", 2)
            mainActivity?.jumpToActivity(GoodsOrderActivity::class.java, bundle)
        }

        llOrder3.setOnClickListener {

            val bundle = Bundle()
            bundle.putInt("orderType", 3)
            mainActivity?.jumpToActivity(GoodsOrderActivity::class.java, bundle)
        }

        // The terms and privacy links both open WebPageActivity and differ only in the Urls
        // constant passed as "web_url".
        tvRule.setOnClickListener {

            val bundle = Bundle()
            bundle.putString("web_url", Urls.RULE_TYPE1)
            mainActivity?.jumpToActivity(WebPageActivity::class.java, bundle)
        }

        tvPrivacy.setOnClickListener {

            val bundle = Bundle()
            bundle.putString("web_url", Urls.RULE_TYPE2)
            mainActivity?.jumpToActivity(WebPageActivity::class.java, bundle)
        }

        cvWithdraw.setOnClickListener {
            // Both conditions must hold: isWxBind() returns true and isAndroidReview is false.
            if (isWxBind() && !isAndroidReview) {//是否绑定微信
                mainActivity?.jumpToActivity(WithdrawActivity::class.java)
            }
        }
    }

    /**
     * Last coin total shown, used as the animation's start value; starts at 0, so the first update
     * with a positive total always counts up from 0.
     */
    private var myGoldCoin = 0

    private fun initData() {
        // The host must be a MainActivity or null; any other activity type makes this cast throw
        // ClassCastException.
        mainActivity = activity as MainActivity?
        entryAdapter = EntryAdapter(mContext, ArrayList())
        // Three columns, so the six or seven entries fill two or three rows.
        rvEntry.layoutManager = GridLayoutManager(mContext, 3, GridLayoutManager.VERTICAL, false)
        rvEntry.adapter = entryAdapter
    }

    /**
     * Does nothing beyond the withdraw label's visibility when no login data is stored; the views
     * keep their previous values.
     */
    fun updateData() {

        tvWithdraw.visibility = if (isAndroidReview){View.GONE} else {View.VISIBLE}
        val loginData = UserInfoUtils.getLoginData()
        if (null != loginData) {

            val faceUrl = loginData.face_url
            if (!faceUrl.isNullOrEmpty()) {
                GlideImageLoader().displayCircleImage(mContext, faceUrl, ivHead)
            }

            toPayRed.visibility = if (loginData.is_new_order_status) View.VISIBLE else View.GONE

            // Base order of ids is 1, 3, 4, 5, 7, 2. The sign entry's flag is the negation of
            // is_new_sign, unlike the others.
            val dataList = mutableListOf(
                    EntryBean(1, R.mipmap.earning_icon, "收益记录", loginData.is_new_reward, false),
                    EntryBean(3, R.mipmap.shopcart_icon, "商品购物车", loginData.is_new_order_status, false),
                    EntryBean(4, R.mipmap.shop_icon, "今日上新", false, false),
                    EntryBean(5, R.mipmap.sign_icon, "签到福利", !loginData.is_new_sign, false),
                    EntryBean(7, R.mipmap.vip_icon, "VIP会员特权", false, false),

                    EntryBean(2, R.mipmap.feedback_icon, "投诉反馈", loginData.is_feedback_new, false)
            )

            if (!isAndroidReview){
                // Inserting at index 1 gives ids 1, 6, 3, 4, 5, 7, 2, so the grid holds seven
                // entries instead of six.
                dataList.add(1, EntryBean(6, R.mipmap.morning_icon, "早起赚钱", false, loginData.is_new_my_match))
            }

            // Clearing first keeps repeated updateData() calls from stacking duplicate entries.
            entryAdapter.clear()
            entryAdapter.addItems(dataList)

            // Example: the last shown total is 0 and the new total is 120, so the label counts 0
            // to 120 over 1000 ms. If the next update is still 120, or is lower, the text is set
            // directly without animating.
            if (loginData.gold_coin > myGoldCoin) {

                val valueAnimator = ValueAnimator.ofInt(myGoldCoin, loginData.gold_coin)

                valueAnimator.duration = 1000
                valueAnimator.addUpdateListener {
                    tvMyCoins.text = it.animatedValue.toString()
                }
                valueAnimator.start()
            } else {
                tvMyCoins.text = loginData.gold_coin.toString()
            }
            // Stored after starting the animation, so a later call starts from the new total even
            // if the earlier animation is still running.
            myGoldCoin = loginData.gold_coin

            tv_user_name.text = loginData.name
            tv_vip_img.visibility = if (loginData.is_vip) View.VISIBLE else View.GONE
            tvTodayCoins.text = loginData.today_gold_coin.toString()
            tvAboutMoney.text = "约" + loginData.about_money + "元"
            tvInviteCode.text = "邀请码：" + loginData.invite_code

            // Filled only when the list holds the three entries these views show.
            if (null != loginData.menses && loginData.menses.size > 2) {

                // With more than three entries only the first three are shown.
                tvMenInfoTitle1.text = loginData.menses[0].title
                tvMenInfoTitle2.text = loginData.menses[1].title
                tvMenInfoTitle3.text = loginData.menses[2].title

                tvMenInfoContent1.text = loginData.menses[0].content
                tvMenInfoContent2.text = loginData.menses[1].content
                tvMenInfoContent3.text = loginData.menses[2].content
            }
        }
    }
}
