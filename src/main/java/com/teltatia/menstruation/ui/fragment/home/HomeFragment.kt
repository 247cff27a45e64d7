/*
 * Runs a home screen for period tracking: a period legend, month pager, weekday header, symptom
 * summary, mood row, meal check-ins, temperature input and timed reward bubbles, all refreshed
 * from HomeViewModel LiveData. init must run initData before initListener, because the observers
 * and click handlers use mDialog, mainActivity and adVideoUtils, which initData creates. Reward
 * flows go in a loop: a tap or dialog button calls the view model, its LiveData result updates the
 * cached login totals in UserInfoUtils, then the single shared CreateDialog shows a result popup.
 * Buttons on those popups come back through OnDialogClick, which sends them by view id to new
 * requests or reward videos. mHandler runs the bubble countdowns and refetches home info when one
 * reaches zero.
 */
package com.teltatia.menstruation.ui.fragment.home

import android.Manifest
import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.EditText
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.teltatia.menstruation.R
import com.teltatia.menstruation.ad.AdVideoUtils
import com.teltatia.menstruation.adapter.MenstruationPagerAdapter
import com.teltatia.menstruation.adapter.WeekAdapter
import com.teltatia.menstruation.data.Bubble
import com.teltatia.menstruation.data.DayRedShareInfoBean
import com.teltatia.menstruation.data.EatStatu
import com.teltatia.menstruation.data.MakeAqrcodeResponse
import com.teltatia.menstruation.data.Symptom
import com.teltatia.menstruation.data.bean.EatBean
import com.teltatia.menstruation.data.bean.MensHintBean
import com.teltatia.menstruation.data.bean.MoodBean
import com.teltatia.menstruation.data.bean.WeekBean
import com.teltatia.menstruation.ext.clickWithTrigger
import com.teltatia.menstruation.ext.color
import com.teltatia.menstruation.isAndroidReview
import com.teltatia.menstruation.ui.activity.diary.DiaryActivity
import com.teltatia.menstruation.ui.activity.main.MainActivity
import com.teltatia.menstruation.ui.activity.symptom.SymptomActivity
import com.teltatia.menstruation.ui.activity.vip.VipActivity
import com.teltatia.menstruation.ui.base.BaseFragment
import com.teltatia.menstruation.ui.base.CreateDialog
import com.teltatia.menstruation.ui.base.OnDialogClickListener
import com.teltatia.menstruation.ui.dialog.DailyRedpackageDialog
import com.teltatia.menstruation.ui.dialog.EatSuccessDialog
import com.teltatia.menstruation.ui.dialog.EatVideoSuccessDialog
import com.teltatia.menstruation.ui.dialog.ImageShowDialog
import com.teltatia.menstruation.ui.dialog.InviteBottomDialog
import com.teltatia.menstruation.ui.dialog.InviteSuccessDialog
import com.teltatia.menstruation.ui.dialog.MensSignSuccessDialog
import com.teltatia.menstruation.ui.dialog.MenstrualSettingDialog
import com.teltatia.menstruation.ui.dialog.ShareSuccessDialog
import com.teltatia.menstruation.utils.CommonUtils
import com.teltatia.menstruation.utils.GlideImageLoader
import com.teltatia.menstruation.utils.TimeUtils
import com.teltatia.menstruation.utils.ToastUtils
import com.teltatia.menstruation.utils.UserInfoUtils
import com.teltatia.menstruation.utils.WxShareUtil
import com.tbruyelle.rxpermissions2.RxPermissions
import java.io.Serializable
import java.util.Calendar
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * Acts as the dialog click listener for its own popups and as the navigator HomeViewModel calls
 * back through faceMakeAqrcode.
 */
class HomeFragment : BaseFragment<HomeViewModel>(), OnDialogClickListener, HomeNavigator {
    private var weekAdapter: WeekAdapter? = null
    private var rxPermissions: RxPermissions? = null
    internal var myGoldCoin = 0
    //是否已签到
    internal var isMensSign: Boolean = false

    /**
     * One CreateDialog is reused for every popup. Each flow calls setDialog, then sets optional
     * arguments and a listener, then calls showDialog, in that order.
     */
    internal var mDialog: CreateDialog? = null

    //分享
    internal var shareRewardCoin = 0
    /**
     * Saved from the latest dayRedData result so that a later btnShareFriend click can build the
     * WeChat share. While it is null, that click does nothing.
     */
    private var day_red_share_info: DayRedShareInfoBean? = null

    internal var menstruationPagerAdapter: MenstruationPagerAdapter? = null

    // Tab页面
    internal var mainActivity: MainActivity? = null

    /**
     * Stays null when the host activity is not a MainActivity. In that case the reward-video
     * branches of OnDialogClick do nothing.
     */
    internal var adVideoUtils: AdVideoUtils? = null

    //心情
    private val moodList = mutableListOf<MoodBean>(
        MoodBean(R.mipmap.mood1_on, R.mipmap.mood1_off, false),
        MoodBean(R.mipmap.mood2_on, R.mipmap.mood2_off, false),
        MoodBean(R.mipmap.mood3_on, R.mipmap.mood3_off, false),
        MoodBean(R.mipmap.mood4_on, R.mipmap.mood4_off, false),
        MoodBean(R.mipmap.mood5_on, R.mipmap.mood5_off, false)
    )

    //饮食
    private val eatList = mutableListOf<EatBean>(
        EatBean(R.mipmap.eat1_on, R.mipmap.eat1_off, false),
        EatBean(R.mipmap.eat2_on, R.mipmap.eat2_off, false),
        EatBean(R.mipmap.eat3_on, R.mipmap.eat3_off, false),
        EatBean(R.mipmap.eat4_on, R.mipmap.eat4_off, false)
    )

    // 气泡倒计时，归零后刷新首页
    internal var mHandler: Handler? = object : Handler() {
        // Each what=1 message carries a bubble title TextView in obj and the remaining seconds in
        // arg1. For example, arg1=3 shows 3, then 2, then 1 at one-second steps, and the next
        // message, with arg1=0, calls getHomeInfo instead of redrawing.
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                1 -> {
                    val view = (msg.obj as TextView)
                    val arg1 = msg.arg1
                    if (arg1 > 0) {
                        view.text = "倒计时:${TimeUtils.formatTimeToShow(arg1.toLong())}"
                        // A new Message is built rather than re-sending msg, because msg is still
                        // being dispatched when this runs.
                        val message = Message()
                        message.what = 1
                        message.arg1 = arg1 - 1
                        message.obj = view
                        sendMessageDelayed(message, 1000)
                    } else {
                        mViewModel.getHomeInfo()
                    }
                }
            }
        }
    }

    //症状
    private val headList =
        listOf<String>("头痛", "眩晕", "粉刺", "呕吐", "失眠", "贪冷饮")
    /**
     * Symptom codes from the server are 1-based positions within these lists, so the order of
     * entries here must match the server's code order.
     */
    private val bellyList = listOf<String>("腹泻", "小腹坠涨", "腹痛", "食欲不振")
    private val waistList = listOf<String>("腰酸", "便秘")
    private val bodyList = listOf<String>("皮肤干燥", "浮肿", "发热", "身体酸痛")
    private val otherList = listOf<String>("白带异常", "感冒", "点滴出血")

    /**
     * The order matters, since observers registered in initListener can fire at once with a value
     * LiveData already holds.
     */
    override fun init() {
        initData()
        initToolbar()
        initListener()
    }

    private fun initListener() {
        // Each observer uses the fragment as its lifecycle owner, so it is removed when the
        // fragment is destroyed.
        mViewModel.homeInfo.observe(this, HomeFragmentInitObserver(this))

        // Runs after a meal reward video. It copies the new coin and money totals into the cached
        // login data, then shows the gained coins as text.
        mViewModel.eatVideoData.observe(this, Observer {
            val get_gold_coin = it.get_gold_coin
            val get_about_money = it.get_about_money
            val about_money = it.about_money
            val gold_coin = it.gold_coin
            val today_gold_coin = it.today_gold_coin
            UserInfoUtils.getLoginData()?.gold_coin = gold_coin
            UserInfoUtils.getLoginData()?.about_money = about_money
            UserInfoUtils.getLoginData()?.today_gold_coin = today_gold_coin
            mDialog?.setDialog(EatVideoSuccessDialog(mContext))
            val bundle = Bundle()
            bundle.putString("get_gold_coin", get_gold_coin.toString())
            bundle.putString("get_about_money", get_about_money)
            mDialog?.setArguments(bundle)
            mDialog?.showDialog()
        })

        // Both this observer and UpdateMensesObserver below run for each value; this one only
        // refetches home info.
        mViewModel.updateMensesInfo.observe(this, Observer {
            mViewModel.getHomeInfo()
        })
        mViewModel.updateMensesInfo.observe(this, UpdateMensesObserver(mViewModel, this))

        // Nothing happens when number is 0: no cache update and no dialog. Type 1 marks this path,
        // and the tvMensSignBtn branch of OnDialogClick checks for it.
        mViewModel.mensSignInfoData.observe(this, Observer {
            if (it.number > 0) {
                UserInfoUtils.getLoginData()?.gold_coin = it.user_gold
                UserInfoUtils.getLoginData()?.about_money = it.about_money
                // Called after the coin totals change, so the activity's current page can pick up
                // the new values.
                if (mainActivity != null) {
                    mainActivity!!.updateCurrentPage()
                }
                mDialog?.setDialog(MensSignSuccessDialog(mContext))
                val bundle = Bundle()
                bundle.putInt("reward", it.number)
                bundle.putInt("type", 1)
                mDialog?.setArguments(bundle)
                mDialog?.setOnDialogClickListener(this)
                mDialog?.showDialog()
            }
        })

        // Same flow as mensSignInfoData but with type 2, so tvMensSignBtn on this dialog starts no
        // video.
        mViewModel.mensSignData.observe(this, Observer {
            if (it.number > 0) {
                UserInfoUtils.getLoginData()?.gold_coin = it.user_gold
                UserInfoUtils.getLoginData()?.about_money = it.about_money
                if (mainActivity != null) {
                    mainActivity!!.updateCurrentPage()
                }
                mDialog?.setDialog(MensSignSuccessDialog(mContext))
                val bundle = Bundle()
                bundle.putInt("reward", it.number)
                bundle.putInt("type", 2)
                mDialog?.setArguments(bundle)
                mDialog?.setOnDialogClickListener(this)
                mDialog?.showDialog()
            }
        })

        // 1 selects the left (current) month and 2 the right (next) month. The chosen label is
        // highlighted and the pager moves to index minus one. Other values are ignored. Setting
        // currentItem to the page already shown does not fire onPageSelected again, which ends the
        // round trip with the page callback below.
        mViewModel.chooseMonthIndex.observe(this, Observer {
            val pinkDot = (mContext.resources.getDrawable(R.drawable.shape_pink_dot))//红色的
            val grayDot = (mContext.resources.getDrawable(R.drawable.shape_gray_dot)) //灰色

            when (it) {
                1 -> {
                    requireView().findViewById<TextView>(R.id.tvLeftMonth)
                        .setTextColor(mContext.color(R.color.mens))
                    requireView().findViewById<TextView>(R.id.tvRightMonth)
                        .setTextColor(mContext.color(R.color.gray_month))

                    requireView().findViewById<TextView>(R.id.tvLeftMonth)
                        .setCompoundDrawablesWithIntrinsicBounds(null, pinkDot, null, null)
                    requireView().findViewById<TextView>(R.id.tvRightMonth)
                        .setCompoundDrawablesWithIntrinsicBounds(null, grayDot, null, null)

                    requireView().findViewById<ViewPager2>(R.id.vpMenstruation).currentItem = 0
                }
                2 -> {
                    requireView().findViewById<TextView>(R.id.tvLeftMonth)
                        .setTextColor(mContext.color(R.color.gray_month))
                    requireView().findViewById<TextView>(R.id.tvRightMonth)
                        .setTextColor(mContext.color(R.color.mens))

                    requireView().findViewById<TextView>(R.id.tvLeftMonth)
                        .setCompoundDrawablesWithIntrinsicBounds(null, grayDot, null, null)
                    requireView().findViewById<TextView>(R.id.tvRightMonth)
                        .setCompoundDrawablesWithIntrinsicBounds(null, pinkDot, null, null)

                    requireView().findViewById<ViewPager2>(R.id.vpMenstruation).currentItem = 1
                }
            }
        })

        // Refetches home info through updateData before the dialog opens. video_con_str goes into
        // the dialog bundle; the btnEat branch of OnDialogClick reads a video_con_str key from the
        // bundle it receives.
        mViewModel.eatClockData.observe(this, Observer {
            UserInfoUtils.getLoginData()?.gold_coin = it.gold_coin
            UserInfoUtils.getLoginData()?.today_gold_coin = it.today_gold_coin
            UserInfoUtils.getLoginData()?.about_money = it.about_money
            updateData()
            mDialog?.setDialog(EatSuccessDialog(mContext))
            val bundle = Bundle()
            bundle.putInt("clock_type", it.clock_type)
            bundle.putString("get_gold_coin", it.get_gold_coin)
            bundle.putString("get_about_money", it.get_about_money)
            bundle.putString("video_con_str", it.video_con_str)
            mDialog?.setArguments(bundle)
            mDialog?.setOnDialogClickListener(this)
            mDialog?.showDialog()
        })

        // No click listener is set on this dialog. Home info is refetched so the screen reflects
        // the reward.
        mViewModel.shareSuccessRewardData.observe(this, Observer {
            UserInfoUtils.getLoginData()?.gold_coin = it.gold_coin
            UserInfoUtils.getLoginData()?.today_gold_coin = it.today_gold_coin
            UserInfoUtils.getLoginData()?.about_money = it.about_money
            mDialog?.setDialog(InviteSuccessDialog(mContext))
            val bundle = Bundle()
            bundle.putString("gold_coin", it.get_gold_coin.toString())
            bundle.putString("about_money", it.get_about_money)
            mDialog?.setArguments(bundle)
            mDialog?.showDialog()
            mViewModel.getHomeInfo()
        })

        // The red packet list and info are passed to the dialog, and share_info is kept for a
        // later btnShareFriend click. is_day_red_inlet is copied into the cached login data only
        // after the dialog is shown.
        mViewModel.dayRedData.observe(this, Observer {
            day_red_share_info = it.share_info
            mDialog?.setDialog(DailyRedpackageDialog(mContext))
            val bundle = Bundle()
            bundle.putStringArrayList("red_list", it.red_list as ArrayList<String>)
            bundle.putSerializable("red_info", it.red_info as Serializable)
            mDialog?.setArguments(bundle)
            mDialog?.setOnDialogClickListener(this)
            mDialog?.showDialog()
            UserInfoUtils.getLoginData()?.is_day_red_inlet = it.is_day_red_inlet
        })

        // Saving in this dialog returns as the tvSaveData branch of OnDialogClick.
        requireView().findViewById<LinearLayout>(R.id.llChangeMens).setOnClickListener {
            mDialog?.setDialog(MenstrualSettingDialog(mContext))
            mDialog?.setOnDialogClickListener(this)
            mDialog?.showDialog()
        }

        requireView().findViewById<LinearLayout>(R.id.llLeftMonth).setOnClickListener {
            // postValue delivers on the main thread later, and the chooseMonthIndex observer then
            // updates the labels and the pager.
            mViewModel.chooseMonthIndex.postValue(1)
        }

        requireView().findViewById<LinearLayout>(R.id.llRightMonth).setOnClickListener {
            mViewModel.chooseMonthIndex.postValue(2)
        }

        // Does nothing until home info has loaded and the user is logged in. Only the isMensSign
        // flag decides between the toast and a new request.
        requireView().findViewById<Button>(R.id.btnSign).clickWithTrigger {
            val homeReponse = mViewModel.homeInfo.value
            if (homeReponse != null && UserInfoUtils.isLogin) {
                // A period length and cycle of 0 are taken to mean the period was never set.
                if (homeReponse.menses.day_number == 0 && homeReponse.menses.cycle == 0) {
                    //未设置经期直接打开经期设置页面
                    mDialog?.setDialog(MenstrualSettingDialog(mContext))
                    mDialog?.setOnDialogClickListener(this)
                    mDialog?.showDialog()
                } else {
                    if (isMensSign) {  //已签到
                        ToastUtils.show("今日已经领取过了哦~")
                    } else { // 没签到
                        // When isAndroidReview is true, this signs directly through mensSign.
                        // Otherwise getSignMensesInfo runs, and its observer shows the dialog with
                        // type 1.
                        if (isAndroidReview) { //审核
                            mViewModel.mensSign()
                        } else {
                            mViewModel.getSignMensesInfo()
                        }
                    }
                }
            }
        }

        // Passes the 1-based position of the first chosen mood. The key is left out when no mood
        // is chosen.
        requireView().findViewById<RelativeLayout>(R.id.rlDiary).setOnClickListener {
            val bundle = Bundle()
            for (i in moodList.indices) {
                if (moodList[i].isChoosed) {
                    bundle.putInt("choosed_mood", (i + 1))
                    break
                }
            }
            mainActivity?.jumpToActivity(DiaryActivity::class.java, bundle)
        }

        // Does nothing before the first home info arrives.
        requireView().findViewById<RelativeLayout>(R.id.rlSymptom).setOnClickListener {
            val data = mViewModel.homeInfo.value
            data?.let {
                val bundle = Bundle()
                bundle.putSerializable("symptom", data.menses.symptom)
                mainActivity?.jumpToActivity(SymptomActivity::class.java, bundle)
            }
        }


        // Runs for any editor action and returns true, so the action is consumed. Blank input
        // sends nothing and leaves the keyboard and focus as they are.
        requireView().findViewById<EditText>(R.id.etTemperature).setOnEditorActionListener { v, _, _ ->
            val trim = v.text.toString().trim()
            if (trim.isNotEmpty()) {
                requireView().findViewById<EditText>(R.id.etTemperature).setText(trim)
                mViewModel.updateTemperature(trim)
                mainActivity?.hideKeyboard()
                requireView().findViewById<EditText>(R.id.etTemperature).clearFocus()
            }
            true
        }

        // Leaving the field saves a non-blank trimmed value. The keyboard is hidden whether or not
        // anything was saved.
        requireView().findViewById<EditText>(R.id.etTemperature).onFocusChangeListener =
            View.OnFocusChangeListener { _, hasFocus ->
                if (!hasFocus) {
                    val trim =
                        requireView().findViewById<EditText>(R.id.etTemperature).text.toString()
                            .trim()
                    if (trim.isNotEmpty()) {
                        requireView().findViewById<EditText>(R.id.etTemperature).setText(trim)
                        mViewModel.updateTemperature(trim)
                    }
                    mainActivity?.hideKeyboard()
                    requireView().findViewById<EditText>(R.id.etTemperature).clearFocus()
                }
            }

        // A swipe sets chooseMonthIndex synchronously to position plus one (page 0 gives 1), so
        // labels follow swipes as well as taps.
        requireView().findViewById<ViewPager2>(R.id.vpMenstruation)
            .registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    mViewModel.chooseMonthIndex.value = (position + 1)
                }
            })
    }

    /**
     * Collects at most four symptom names, checking head, abdomen, waist, whole body and other in
     * that order. Each code is used as a 1-based index into its list. For example, head ["1","3"],
     * abdomen ["2"] and waist ["1","2"] give 头痛,粉刺,小腹坠涨,腰酸, and the fifth name, 便秘, is dropped.
     */
    fun updateSymptom(symptom: Symptom) {
        var symptomMsg = ""
        val mList = java.util.ArrayList<String>()
        for (h in symptom.symptom_head) {
            if (mList.size >= 4) {
                break
            }
            mList.add(headList[h.toInt() - 1])
        }
        for (h in symptom.symptom_abdomen) {
            if (mList.size >= 4) {
                break
            }
            mList.add(bellyList[h.toInt() - 1])
        }
        for (h in symptom.symptom_waist) {
            if (mList.size >= 4) {
                break
            }
            mList.add(waistList[h.toInt() - 1])
        }
        for (h in symptom.symptom_all) {
            if (mList.size >= 4) {
                break
            }
            mList.add(bodyList[h.toInt() - 1])
        }
        for (h in symptom.symptom_other) {
            if (mList.size >= 4) {
                break
            }
            mList.add(otherList[h.toInt() - 1])
        }
        // With no symptoms the text shows "..." in black. Otherwise the names are shown in pink.
        if (mList.size <= 0) {
            requireView().findViewById<TextView>(R.id.tvSymptomShow).text = "..."
            requireView().findViewById<TextView>(R.id.tvSymptomShow)
                .setTextColor(CommonUtils.getColor(R.color.black_font))

        } else {
            // Joins the names with commas and no spaces; a single name has no comma.
            for ((index, value) in mList.withIndex()) {
                symptomMsg = if (index == 0) {
                    "$symptomMsg${value}"
                } else {
                    "$symptomMsg,${value}"
                }
            }

            requireView().findViewById<TextView>(R.id.tvSymptomShow).text =
                symptomMsg
            requireView().findViewById<TextView>(R.id.tvSymptomShow)
                .setTextColor(CommonUtils.getColor(R.color.main_pink))
        }
    }

    /**
     * Rebuilds the bubble area from scratch, so calling it again replaces the bubbles rather than
     * adding to them.
     */
    fun updateBubble(bubbleList: List<Bubble>?) {
        //气泡区域
        requireView().findViewById<RelativeLayout>(R.id.rlBubble).clearAnimation()
        requireView().findViewById<RelativeLayout>(R.id.rlBubble).removeAllViews()
        // 停掉旧气泡的倒计时
        mHandler?.removeMessages(1)

        bubbleList?.let {
            it.forEachIndexed { index, bubble ->
                val bubbleView = layoutInflater.inflate(
                    R.layout.bubble_layout,
                    requireView().findViewById<RelativeLayout>(R.id.rlBubble),
                    false
                )
                val tvBubbleTitle = bubbleView.findViewById<TextView>(R.id.tvBubbleTitle)
                tvBubbleTitle.text = bubble.name
                GlideImageLoader().displayImage(
                    mContext, bubble.icon_url, bubbleView.findViewById<ImageView>(R.id.ivBubbleImg)
                )
                val llBubbleLayout = bubbleView.findViewById<LinearLayout>(R.id.llBubbleLayout)
                // The first countdown message is sent without delay, so the title's name is
                // replaced by the countdown at once. Bubbles with 0 keep showing their name.
                if (bubble.next_get_times > 0) { //倒计时
                    val message = Message()
                    message.what = 1
                    message.arg1 = bubble.next_get_times
                    message.obj = tvBubbleTitle
                    mHandler?.sendMessage(message)
                }
                val layoutParams =
                    (llBubbleLayout.layoutParams as RelativeLayout.LayoutParams)
                // Positions are fixed for indexes 0 to 4. Indexes 3 and 4 are anchored to the
                // right edge. Any further bubble keeps the layout's own margins.
                when (index) {
                    0 -> {
                        layoutParams.setMargins(
                            CommonUtils.dpToPx(13f),
                            CommonUtils.dpToPx(210f),
                            0,
                            0
                        )
                    }
                    1 -> {
                        layoutParams.setMargins(
                            CommonUtils.dpToPx(68f),
                            CommonUtils.dpToPx(80f),
                            0,
                            0
                        )
                    }
                    2 -> {
                        layoutParams.setMargins(
                            CommonUtils.dpToPx(193f),
                            CommonUtils.dpToPx(74f),
                            0,
                            0
                        )
                    }
                    3 -> {
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                        layoutParams.setMargins(
                            0,
                            CommonUtils.dpToPx(147f),
                            CommonUtils.dpToPx(24f),
                            0
                        )
                    }
                    4 -> {
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                        layoutParams.setMargins(
                            0,
                            CommonUtils.dpToPx(257f),
                            CommonUtils.dpToPx(16f),
                            0
                        )
                    }
                }
                requireView().findViewById<RelativeLayout>(R.id.rlBubble).addView(bubbleView)

                llBubbleLayout.setOnClickListener {
                    // A second tap within the isFastClick(500) window is ignored, so one tap
                    // cannot send two bubble actions.
                    if (CommonUtils.isFastClick(500)) {
                        return@setOnClickListener
                    }
                    UpdateBubbleClickListener(bubble, this).onClick(it)
                }
            }
        }
        // The animation is set again after every rebuild, because clearAnimation at the top
        // removes it.
        val animation = AnimationUtils.loadAnimation(mContext, R.anim.pupple_anim)
        requireView().findViewById<RelativeLayout>(R.id.rlBubble).animation = animation

    }

    /**
     * Sets the title text and colour once.
     */
    private fun initToolbar() {
        requireView().findViewById<TextView>(R.id.tbTitle).text =
            resources.getString(R.string.home_title)
        requireView().findViewById<TextView>(R.id.tbTitle).setTextColor(
            CommonUtils.getColor(R.color.white)
        )
    }

    /**
     * Creates the shared helpers and builds the widgets that never change: the weekday header, the
     * legend and the month labels.
     */
    private fun initData() {
        mDialog = CreateDialog(activity)
        mainActivity = activity as MainActivity?
        adVideoUtils = if (mainActivity != null) {
            AdVideoUtils(mainActivity!!)
        } else {
            null
        }
        rxPermissions = RxPermissions(this)
        mViewModel.setNavigator(this)
        weekAdapter = WeekAdapter(mContext, arrayListOf())
        // Seven columns, so the seven weekday entries below fill one row from Sunday to Saturday.
        // Only Sunday and Saturday get true.
        requireView().findViewById<RecyclerView>(R.id.rvWeek).layoutManager =
            GridLayoutManager(mContext, 7)
        requireView().findViewById<RecyclerView>(R.id.rvWeek)
            .let { it.setBackgroundColor(it.color(R.color.page_bg)) }
        requireView().findViewById<RecyclerView>(R.id.rvWeek).adapter = weekAdapter

        requireView().findViewById<ViewPager2>(R.id.vpMenstruation).offscreenPageLimit = 1
        // With saving turned off, the pager does not restore its own page state. The selected page
        // comes only from chooseMonthIndex.
        requireView().findViewById<ViewPager2>(R.id.vpMenstruation).isSaveEnabled = false
        weekAdapter?.addItems(
            mutableListOf(
                WeekBean("日", true), WeekBean("一", false),
                WeekBean("二", false), WeekBean("三", false),
                WeekBean("四", false), WeekBean("五", false),
                WeekBean("六", true)
            )
        )


        // The grid is cleared first so running this again cannot duplicate the legend.
        requireView().findViewById<GridLayout>(R.id.glMensHint).removeAllViews()
        listOf(
            MensHintBean("月经期", R.color.mens, false),
            MensHintBean("预测经期", R.color.ready_mens, false),
            MensHintBean("易孕期", R.color.easy_pregnant, false),
            MensHintBean("安全期", R.color.safe_period, false),
            MensHintBean("排卵日", R.color.ovulatory_period, true)
        ).forEach {
            val view = layoutInflater.inflate(
                R.layout.item_mens_hint,
                requireView().findViewById<GridLayout>(R.id.glMensHint),
                false
            )
            val rec = view.findViewById<View>(R.id.rec)
            val star = view.findViewById<ImageView>(R.id.star)
            val tvHint = view.findViewById<TextView>(R.id.tvHint)
            rec.setBackgroundColor(resources.getColor(it.color))
            // Only the ovulation entry hides the colour block and shows the star image instead.
            rec.visibility = if (it.isOvulation) View.GONE else View.VISIBLE
            star.visibility = if (it.isOvulation) View.VISIBLE else View.GONE
            tvHint.text = it.hintFont
            requireView().findViewById<GridLayout>(R.id.glMensHint).addView(view)
        }

        //设置当月和下个月
        val month = Calendar.getInstance().get(Calendar.MONTH) + 1
        requireView().findViewById<TextView>(R.id.tvLeftMonth).text = "${month}月"
        val nextMonth = if (month != 12) month + 1 else 1
        requireView().findViewById<TextView>(R.id.tvRightMonth).text = "${nextMonth}月"
    }

    /**
     * Status entries match eatList slots by position, and any non-zero status counts as done. An
     * empty list, or slots past the list's end, keep their previous flags. The row is then redrawn
     * from eatList.
     */
    fun updateEat(eatStatus: List<EatStatu>) {
        requireView().findViewById<LinearLayout>(R.id.llEat).removeAllViews()
        if (eatStatus.isNotEmpty()) {
            eatStatus.mapIndexed { index, eatStatu ->
                eatList[index].isChoosed = eatStatu.status != 0
            }
        }
        eatList.forEachIndexed { index, eatBean ->
            val view = layoutInflater.inflate(
                R.layout.item_eat,
                requireView().findViewById<LinearLayout>(R.id.llEat), false
            )
            val ivEatStatus = view.findViewById<ImageView>(R.id.ivEatStatus)
            GlideImageLoader().displayImage(
                mContext,
                if (eatBean.isChoosed) eatBean.eatOnImg else eatBean.eatOffImg, ivEatStatus
            )
            requireView().findViewById<LinearLayout>(R.id.llEat)
                .addView(view)
        }
    }

    /**
     * mood is a 1-based string, so "3" marks index 2. Null or empty leaves every mood unselected.
     * The row is rebuilt with children in moodList order, and the click handler relies on that
     * order when it looks up child i.
     */
    fun updateMood(mood: String?) {
        requireView().findViewById<LinearLayout>(R.id.llMood).removeAllViews()
        moodList.forEachIndexed { index, moodBean ->
            moodList[index].isChoosed = !mood.isNullOrEmpty() && mood.toInt() - 1 == index
            val view = layoutInflater.inflate(
                R.layout.item_mood,
                requireView().findViewById<LinearLayout>(R.id.llMood), false
            )
            val ivMood = view.findViewById<ImageView>(R.id.ivMoodExpression)
            GlideImageLoader().displayImage(
                mContext,
                if (!mood.isNullOrEmpty() && mood.toInt() - 1 == index) moodBean.moodOnImg else moodBean.moodOffImg,
                ivMood
            )
            requireView().findViewById<LinearLayout>(R.id.llMood)
                .addView(view)

            // Sends index plus one to updateMyStatus, marks only this mood as chosen and swaps the
            // other icons to their off images, then shows one toast per mood position.
            ivMood.clickWithTrigger {
                for (i in moodList.indices) {
                    if (i == index) { //选中
                        mViewModel.updateMyStatus(index + 1)
                        moodList[i].isChoosed = true
                        GlideImageLoader().displayImage(mContext, moodList[i].moodOnImg, it)
                        it.animation =
                            AnimationUtils.loadAnimation(mContext, R.anim.mood_anim)
                    } else {
                        moodList[i].isChoosed = false
                        GlideImageLoader().displayImage(
                            mContext, moodList[i].moodOffImg,
                            requireView().findViewById<LinearLayout>(R.id.llMood)
                                .getChildAt(i).findViewById(R.id.ivMoodExpression)
                        )
                    }
                }
                when (index) {
                    0 -> {
                        ToastUtils.show("超开心的~去日记里记录下吧")
                    }
                    1 -> {
                        ToastUtils.show("挺开心的~")
                    }
                    2 -> {
                        ToastUtils.show("心情一般~")
                    }
                    3 -> {
                        ToastUtils.show("不开心~")
                    }
                    4 -> {
                        ToastUtils.show("好伤心~去日记里倾诉下吧")
                    }
                }
            }
        }
    }

    // 刷新首页数据
    fun updateData() {
        mViewModel.getHomeInfo()
    }


    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
    }

    /**
     * Routes button clicks from the popups by view id. A null view matches no branch and does
     * nothing.
     */
    override fun OnDialogClick(position: Int, v: View?, bundle: Bundle?) {
        when (v?.id) {
            R.id.btnDailyShare -> {
                //分享
                if (isWxBind()) {
                    val loginData = UserInfoUtils.getLoginData()
                    if (loginData?.share_info != null) {
                        mainActivity?.shareEarnTimes = 1
                        mDialog?.setDialog(InviteBottomDialog(mContext))
                        mDialog?.setOnDialogClickListener(mainActivity)
                        mDialog?.showDialog()
                    }
                }
            }
            // 月经修改
            R.id.tvSaveData -> {
                // The settings dialog returns every value as a string. Each is null if the bundle
                // or key is missing, and all are passed on as they are.
                val mens_days = bundle?.getString("mens_days")
                val week_days = bundle?.getString("week_days")
                val year = bundle?.getString("year")
                val month = bundle?.getString("month")
                val day = bundle?.getString("day")
                mViewModel.updateMenses(mens_days, week_days, year, month, day)
            }
            R.id.faceToFaceShare -> { // 分享邀请码
                // 生成二维码
                mViewModel.faceMakeAqrcode(2, 5)
            }
            R.id.rlWithdraw -> { // 页面切到【我的】
                // Switches the activity to its tab at index 3.
                mainActivity?.switchTab(3)
            }
            R.id.tvSaveAlbum -> { // 领取红包
                mViewModel.faceMakeAqrcode(3, 1) //领取红包
            }
            R.id.btnShareFriend -> {
                day_red_share_info?.let {
                    val description = it.desc
                    val image_url = it.img_url
                    val jump_url = it.jump_url
                    val title = it.title
                    WxShareUtil.shareUrlToWx(
                        jump_url,
                        title,
                        description,
                        image_url,
                        0
                    )
                }
            }
            R.id.btnEat2 -> {
                mainActivity?.jumpToActivity(VipActivity::class.java)
            }
            R.id.btn_share_success_btn -> {// 分享奖励
                mViewModel.getShareSuccessReward()
            }
            //领取红包
            R.id.tvMensSignBtn -> {
                // Only type 1 plays the reward video before mensSign is called.
                val type = bundle?.getInt("type")
                // A bundle type of 2, or a missing bundle, does nothing.
                if (type == 1) {
                    adVideoUtils?.showTTRewardAfterLoad("YOUR_TT_REWARD_CODE_ID", HomeFragmentOnDialogClickCallback(this))
                }
            }
            //看视频领取
            R.id.btnEat -> {
                // Requires cached login data to be present. VIP users get no video from this
                // button.
                if (!UserInfoUtils.getLoginData()!!.is_vip) { // 非vip
                    bundle?.getString("video_con_str")?.let {
                        adVideoUtils?.showTTRewardAfterLoad("YOUR_TT_REWARD_CODE_ID", HomeFragmentOnDialogClickLetCallback(it, this))
                    }
                }
            }
        }
    }

    /**
     * Does nothing while shareRewardCoin is 0.
     */
    fun shareSuccess() {
        if (shareRewardCoin != 0) {
            mDialog?.setDialog(ShareSuccessDialog(mContext))
            mDialog?.setOnDialogClickListener(this)
            val bundle = Bundle()
            bundle.putString("gold_coin", shareRewardCoin.toString())
            mDialog?.setArguments(bundle)
            mDialog?.showDialog()
        }
    }

    /**
     * Type 2 shows the returned image in ImageShowDialog. Type 3 asks for storage write permission
     * and passes the image URL and the grant result to HomeFragmentFaceMakeCallback. Any other
     * type is ignored.
     */
    @SuppressLint("CheckResult")
    override fun faceMakeAqrcode(data: MakeAqrcodeResponse, type: Int) {
        if (type == 2) { // 二维码邀请
            val imgUrl = data.img_url
            mDialog?.setDialog(ImageShowDialog(mContext))
            val bundle = Bundle()
            bundle.putString("title", "邀请好友扫码一起拿红包")
            bundle.putString("img", imgUrl)
            mDialog?.setOnDialogClickListener(this)
            mDialog?.setArguments(bundle)
            mDialog?.showDialog()
        } else if (type == 3) { //领取红包
            val qrcode = data.img_url
            rxPermissions?.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                ?.subscribe(HomeFragmentFaceMakeCallback(this, qrcode))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops every pending countdown message, so no tick redraws a bubble title or refetches
        // home info after the fragment is destroyed.
        mHandler?.removeCallbacksAndMessages(null)
    }

    override fun initVM(): HomeViewModel {
        // Koin resolves the HomeViewModel for this fragment.
        return getViewModel()
    }

    override fun setLayoutResId(): Int = R.layout.fragment_home

    companion object {
        var TAG: String = HomeFragment::class.java.simpleName

        /**
         * Gives the fragment an empty arguments bundle, so arguments is never null.
         */
        fun newInstance(): HomeFragment =
            HomeFragment().apply {
                arguments = Bundle()
            }
    }
}
