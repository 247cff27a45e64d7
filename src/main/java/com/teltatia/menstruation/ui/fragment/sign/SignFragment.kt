/*
 * Drives a sign-in and reward-task screen. It observes LiveData streams from SignViewModel and
 * turns each response into a seven-day sign-in grid and three filtered task lists (new, daily,
 * VIP). It also writes updated coin and money values into the shared login data from
 * UserInfoUtils. Task taps call into the view model, which answers through the SignNavigator
 * methods below: either a success result or a newTaskUnfinished/dayTaskUnfinished call. Every
 * popup is built on the one CreateDialog in mDialog with setDialog, setArguments and usually
 * setOnDialogClickListener before showDialog, and presses in dialogs registered with this fragment
 * return to OnDialogClick. An outside-link daily task is timed by a Timer and checked in onStart
 * when the user returns.
 */
package com.teltatia.menstruation.ui.fragment.sign

import android.Manifest
import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.teltatia.menstruation.R
import com.teltatia.menstruation.ad.AdVideoUtils
import com.teltatia.menstruation.adapter.DailyTaskAdapter
import com.teltatia.menstruation.adapter.NewTaskAdapter
import com.teltatia.menstruation.adapter.SignAdapter
import com.teltatia.menstruation.adapter.VipTaskAdapter
import com.teltatia.menstruation.data.CodeResponse
import com.teltatia.menstruation.data.DayRedInfoResponse
import com.teltatia.menstruation.data.DayRedShareInfoBean
import com.teltatia.menstruation.data.DayRewardBean
import com.teltatia.menstruation.data.MakeAqrcodeResponse
import com.teltatia.menstruation.data.NewRewardBean
import com.teltatia.menstruation.data.SignBean
import com.teltatia.menstruation.data.SignDayList
import com.teltatia.menstruation.data.SignInfoResponse
import com.teltatia.menstruation.data.SignNewList
import com.teltatia.menstruation.data.SignVideoResponse
import com.teltatia.menstruation.data.VipListBean
import com.teltatia.menstruation.isAndroidReview
import com.teltatia.menstruation.ui.activity.luckyWheel.LuckyWheelActivity
import com.teltatia.menstruation.ui.activity.main.MainActivity
import com.teltatia.menstruation.ui.activity.morning.MorningActivity
import com.teltatia.menstruation.ui.base.BaseAdapter
import com.teltatia.menstruation.ui.base.BaseFragment
import com.teltatia.menstruation.ui.base.CreateDialog
import com.teltatia.menstruation.ui.base.OnDialogClickListener
import com.teltatia.menstruation.ui.dialog.CommonUseDialog
import com.teltatia.menstruation.ui.dialog.DailyRedpackageDialog
import com.teltatia.menstruation.ui.dialog.GoodsTaskSuccessDialog
import com.teltatia.menstruation.ui.dialog.ImageShowDialog
import com.teltatia.menstruation.ui.dialog.InviteBottomDialog
import com.teltatia.menstruation.ui.dialog.InviteCodeDialog
import com.teltatia.menstruation.ui.dialog.InviteIdDialog
import com.teltatia.menstruation.ui.dialog.InviteSuccessDialog
import com.teltatia.menstruation.ui.dialog.PhoneVerifyDialog
import com.teltatia.menstruation.ui.dialog.SignDoubleFailDialog
import com.teltatia.menstruation.ui.dialog.SignDoubleSuccessDialog
import com.teltatia.menstruation.ui.dialog.SignSuccessDialog
import com.teltatia.menstruation.ui.dialog.TaskSuccessDialog
import com.teltatia.menstruation.ui.dialog.VipDialog
import com.teltatia.menstruation.utils.FileUtil
import com.teltatia.menstruation.utils.GlideImageLoader
import com.teltatia.menstruation.utils.RateUsUtils
import com.teltatia.menstruation.utils.ToastUtils
import com.teltatia.menstruation.utils.UserInfoUtils
import com.teltatia.menstruation.utils.WhiteListUtils
import com.teltatia.menstruation.utils.WxShareUtil
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.functions.Consumer
import java.io.Serializable
import java.util.Timer
import java.util.TimerTask
import kotlinx.android.synthetic.main.fragment_sign.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * Implements SignNavigator so the view model can report task results to the methods below.
 * Implements OnDialogClickListener so dialogs opened with this fragment as listener deliver button
 * presses to OnDialogClick.
 */
class SignFragment : BaseFragment<SignViewModel>(), SignNavigator, OnDialogClickListener {

    /**
     * Built in initData from the host activity; if that was null, it stays null and every
     * reward-video call below is skipped through the safe calls.
     */
    private var adVideoUtils: AdVideoUtils? = null
    var signAdapter: SignAdapter? = null
    var newTaskAdapter: NewTaskAdapter? = null
    var dailyTaskAdapter: DailyTaskAdapter? = null
    var vipTaskAdapter: VipTaskAdapter? = null
    var mDialog: CreateDialog? = null
    var mainActivity: MainActivity? = null
    /**
     * Last coin balance written to tvMyCoins. The signInfo observer animates from this value up to
     * a larger new balance and then stores the new one. It starts at 0, so the first load with a
     * positive balance counts up from zero.
     */
    var myGoldCoin: Int = 0
    var rxPermissions: RxPermissions? = null

    //签到
    var signBeanList: MutableList<SignBean>? = null

    //新手任务
    var new_list: MutableList<SignNewList>? = null

    //每日任务
    var day_list: MutableList<SignDayList>? = null

    //VIP任务
    var vip_list: MutableList<VipListBean>? = null

    //视频签到con_str
    var video_con_str: String? = null

    //后台传过来的日常活动的奖励数值
    var dailyShareTaskGoldCoin: String? = null


    //每日红包分享信息
    private var day_red_share_info: DayRedShareInfoBean? = null

    //标记在跳转支付宝过程中停留的时间
    @Volatile private var jump_count_down: Int = 0

    //标记在跳转支付宝过程中的任务类型
    private var jump_type: Int = 0
    /**
     * Link from the last successful jumpAlipay call. The retry button of the failure dialog
     * (tv_btn with type 2) reopens it together with jump_type.
     */
    private var jumpUrl: String? = null
    /**
     * Holds the pending 15-second task for the current outside visit. It is cancelled on the next
     * jump, on an early return seen in onStart, and in onDestroy.
     */
    private var timer: Timer? = null

    companion object {
        var TAG: String = SignFragment::class.java.simpleName

        /**
         * Attaches an empty Bundle, so arguments is non-null from creation even though it carries
         * no keys.
         */
        fun newInstance(): SignFragment {
            val fragment = SignFragment()
            val bundle = Bundle()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * initData must run first: initListener attaches click listeners to the adapters it creates,
     * and the observers force-unwrap the lists it allocates.
     */
    override fun init() {
        initData()
        initToolbar()
        initListener()
    }

    /**
     * Creates the empty backing lists and adapters, registers this fragment as the view model's
     * navigator, and binds each RecyclerView to its adapter and layout manager.
     */
    private fun initData() {
        // The cast throws if the host is another activity type; the result is null only when the
        // fragment has no activity yet.
        mainActivity = activity as MainActivity?
        mDialog = CreateDialog(mainActivity)
        signBeanList = arrayListOf()
        new_list = arrayListOf()
        day_list = arrayListOf()
        vip_list = arrayListOf()
        rxPermissions = RxPermissions(this)
        signAdapter = SignAdapter(mContext, arrayListOf())
        newTaskAdapter = NewTaskAdapter(mContext, arrayListOf())
        dailyTaskAdapter = DailyTaskAdapter(mContext, arrayListOf())
        vipTaskAdapter = VipTaskAdapter(mContext, arrayListOf())
        // Set before any request goes out, so view model callbacks such as newTaskUnfinished or
        // finishDailyTaskSuccess have a target.
        mViewModel.setNavigator(this)
        adVideoUtils = mainActivity?.let { AdVideoUtils(it) }

        // Seven columns give one row per week of sign-in cells; the observer never adds more than
        // seven SignBean items.
        val layoutManager = GridLayoutManager(mContext, 7, GridLayoutManager.VERTICAL, false)
        rv_sign.layoutManager = layoutManager
        rv_sign.adapter = signAdapter
        rv_new.layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
        rv_new.adapter = newTaskAdapter
        rv_daily.layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
        rv_daily.adapter = dailyTaskAdapter
        rv_vip.layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
        rv_vip.adapter = vipTaskAdapter
    }


    /**
     * Registers four LiveData observers with this fragment as lifecycle owner, then the item click
     * handlers for the new, daily and VIP task lists.
     */
    private fun initListener() {
        mViewModel?.run {
            // Rebuilds most of the screen from one SignInfoResponse: title, banner, seven-day
            // grid, an optional sign-in reward popup, the balance line and the three task cards.
            mViewModel.signInfo.observe(this@SignFragment, Observer<SignInfoResponse> {
                val day_num = it.sign_info.day_num
                val sign_gold_coin = it.sign_info.sign_gold_coin
                val goldCoin = it.sign_info.gold_coin
                val todayGoldCoin = it.sign_info.today_gold_coin
                val aboutMoney = it.sign_info.about_money
                val gold_coin_list = it.sign_info.gold_coin_list
                tv_sign_title.text = it.sign_info.title
                // The image loads only when banner_info is present and is_show is true; a missing
                // banner_info hides the view by the same test.
                if (it.banner_info?.is_show == true) {
                    GlideImageLoader().displayImage(mContext, it.banner_info!!.img_url, ivTopBanner)
                }
                ivTopBanner.visibility =
                        if (it.banner_info?.is_show == true) View.VISIBLE else View.GONE
                // The click listener is set on every emission whether or not the banner is
                // visible, and a hidden view receives no taps.
                ivTopBanner.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        mainActivity?.jumpToActivity(LuckyWheelActivity::class.java)
                    }
                })
                // Cleared and refilled on every emission so repeated responses do not stack items.
                signBeanList?.clear()
                if (gold_coin_list != null && gold_coin_list.size > 0) {
                    for (i in gold_coin_list.indices) {
                        // Only the first seven entries are kept. Day i+1 counts as signed when i <
                        // day_num; for example day_num 3 marks days 1 to 3 as signed and days 4 to
                        // 7 as not.
                        if (i < 7) signBeanList?.add(
                            SignBean(
                                i + 1,
                                i < day_num,
                                gold_coin_list[i].gold_coin,
                                gold_coin_list[i].times
                            )
                        )
                    }
                }
                signAdapter?.clear()
                signAdapter?.addItems(signBeanList)
                // Only a positive sign_gold_coin updates the cached balances and shows
                // SignSuccessDialog; a response with 0 leaves both alone.
                if (sign_gold_coin > 0) {
                    UserInfoUtils.getLoginData()?.gold_coin = goldCoin
                    UserInfoUtils.getLoginData()?.about_money = aboutMoney
                    UserInfoUtils.getLoginData()?.today_gold_coin = todayGoldCoin.toString()
                    // Kept for the double-reward video path in OnDialogClick; signVideo is only
                    // called when this is non-null.
                    video_con_str = it.sign_info.video_con_str
                    val loginData = UserInfoUtils.getLoginData()
                    if (loginData != null) {
                        loginData.is_new_sign = true
                        mainActivity?.updateBottomTabRed()
                        mDialog?.setDialog(SignSuccessDialog(mContext))
                        val bundle = Bundle()
                        bundle.putInt("day_num", day_num)
                        bundle.putString("add_coin", sign_gold_coin.toString())
                        bundle.putString("gold_coin", goldCoin.toString())
                        bundle.putString("about_money", aboutMoney)
                        // is_show is force-unwrapped, so whenever succ_vip_button_info is present
                        // its is_show must be non-null or this throws.
                        if (it.sign_info.succ_vip_button_info != null) {
                            bundle.putBoolean("is_show", it.sign_info.succ_vip_button_info?.is_show!!)
                            bundle.putString(
                                "button_title",
                                it.sign_info.succ_vip_button_info?.button_title
                            )
                        }
                        mDialog?.setArguments(bundle)
                        // Presses inside the sign-in success dialog come back to OnDialogClick on
                        // this fragment.
                        mDialog?.setOnDialogClickListener(this@SignFragment)
                        mDialog?.showDialog()
                    }
                }
                new_list?.clear()
                if (it.new_list != null && it.new_list!!.size > 0) {
                    for (signNewList in it.new_list!!) {
                        // Collected tasks are dropped, and type 8 is also hidden while
                        // isAndroidReview is true. For example, an uncollected type 8 task is
                        // listed only when isAndroidReview is false.
                        if (!signNewList.is_get && (!isAndroidReview || signNewList.type != 8)) {
                            new_list?.add(signNewList)
                        }
                    }
                }
                // Resolves the img tag in the balance HTML, whose src is a drawable resource id
                // written as a number. The bounds start 5 px in and cut 30 px from the width and
                // height: a 60 by 60 icon gets left 5, top 0, right 30, bottom 30.
                val imageGetter =
                    Html.ImageGetter { source ->
                        val drawable = resources.getDrawable(source.toInt())
                        drawable.setBounds(5, 0, drawable.intrinsicWidth - 30, drawable.intrinsicHeight - 30)
                        drawable
                    }
                // Inside this block it is the cached login data, not the response; the balance
                // shown is the value written by the sign-in branch or by earlier updates.
                UserInfoUtils.getLoginData()?.let {
                    // Counts up only when the balance grew. For example, myGoldCoin 100 and
                    // gold_coin 160 animate 100 to 160 over 1000 ms; an equal or smaller balance
                    // sets the text directly.
                    if (it.gold_coin > myGoldCoin) {
                        val anim = ValueAnimator.ofInt(myGoldCoin, it.gold_coin)
                        anim.duration = 1000
                        anim.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                            override fun onAnimationUpdate(animation: ValueAnimator) {
                                tvMyCoins.text = Html.fromHtml(
                                    "我的余额<img src='${R.mipmap.coin_icon1}'/>${animation.animatedValue}≈${it.about_money}元",
                                    imageGetter, null
                                )
                            }

                        })
                        anim.start()
                    } else {
                        tvMyCoins.text = Html.fromHtml(
                            "我的余额<img src='${R.mipmap.coin_icon1}'/>${it.gold_coin}≈${it.about_money}元",
                            imageGetter, null
                        )
                    }
                    // Stored right after the animation starts, so the next emission compares
                    // against the new balance.
                    myGoldCoin = it.gold_coin
                }
                day_list?.clear()
                if (it.day_list != null && it.day_list.size > 0) {
                    for (signDayList in it.day_list) {
                        if (!signDayList.is_get) {
                            day_list?.add(signDayList)
                        }
                    }
                }
                vip_list?.clear()
                // Same is_get filter as day_list, but the response's vip_list is iterated directly
                // with no null or size check.
                for (vipListBean in it.vip_list) {
                    if (!vipListBean.is_get) {
                        vip_list?.add(vipListBean)
                    }
                }
                newTaskAdapter?.clear()
                newTaskAdapter?.addItems(new_list)
                dailyTaskAdapter?.clear()
                dailyTaskAdapter?.addItems(day_list)
                vipTaskAdapter?.clear()
                vipTaskAdapter?.addItems(vip_list)
                // Each card is hidden when its filtered list is empty, for instance when every
                // daily task has been collected.
                cv_task_new.visibility = if (new_list!!.size > 0) View.VISIBLE else View.GONE
                cv_task_daily.visibility = if (day_list!!.size > 0) View.VISIBLE else View.GONE
                cv_task_vip.visibility = if (vip_list!!.size > 0) View.VISIBLE else View.GONE
            })
            // Result of the double-reward sign-in video: copies the new balances into the login
            // data and shows the success dialog with the extra coins and money. mDialog must
            // already exist, which initData ensures.
            this.signVideoData.observe(this@SignFragment, Observer<SignVideoResponse> {
                val getGoldCoin = it.get_gold_coin
                val aboutMoney = it.get_about_money
                val goldCoin = it.gold_coin
                val todayGoldCoin = it.today_gold_coin
                UserInfoUtils.getLoginData()?.gold_coin = goldCoin
                UserInfoUtils.getLoginData()?.about_money = it.about_money
                UserInfoUtils.getLoginData()?.today_gold_coin = todayGoldCoin
                mDialog!!.setDialog(SignDoubleSuccessDialog(mContext))
                val bundle = Bundle()
                bundle.putInt("get_gold_coin", getGoldCoin)
                bundle.putString("get_about_money", aboutMoney)
                mDialog!!.setArguments(bundle)
                mDialog!!.showDialog()
            })
            // Result of finishing a new-user task. The returned new_list is filtered with the same
            // rule as in the signInfo observer, the card is shown or hidden, and the coin reward
            // is shown in TaskSuccessDialog.
            this.newRewardData.observe(this@SignFragment, Observer<NewRewardBean> {
                val getGoldCoin = it.get_gold_coin
                val aboutMoney = it.about_money
                val goldCoin = it.gold_coin
                val todayGoldCoin = it.today_gold_coin
                UserInfoUtils.getLoginData()?.gold_coin = goldCoin
                UserInfoUtils.getLoginData()?.about_money = aboutMoney
                UserInfoUtils.getLoginData()?.today_gold_coin = todayGoldCoin.toString()
                new_list!!.clear()
                for (signNewList in it.new_list) {
                    if (!signNewList.is_get && (!isAndroidReview || signNewList.type != 8)) {
                        new_list!!.add(signNewList)
                    }
                }
                newTaskAdapter!!.clear()
                newTaskAdapter!!.addItems(new_list)
                cv_task_new.visibility = if (new_list!!.size > 0) View.VISIBLE else View.GONE
                val dialog = TaskSuccessDialog(mContext)
                if (mDialog != null) {
                    mDialog?.setDialog(dialog)
                    val bundle = Bundle()
                    bundle.putString("commonTitle", "恭喜成功")
                    bundle.putString("commonContent", getGoldCoin.toString())
                    mDialog?.setArguments(bundle)
                    mDialog?.showDialog()
                }
            })
            // Result of requestDayRedInfo, which dayTaskUnfinished calls for daily type 3.
            // share_info is kept so that a later btnShareFriend press in OnDialogClick can share
            // it.
            this.dayRedData.observe(this@SignFragment, Observer<DayRedInfoResponse> {
                day_red_share_info = it.share_info
                mDialog?.setDialog(DailyRedpackageDialog(mContext))
                val bundle = Bundle()
                // The casts require red_list to be an ArrayList and red_info to be Serializable;
                // any other runtime type throws ClassCastException.
                bundle.putStringArrayList("red_list", it.red_list as ArrayList<String?>)
                bundle.putSerializable("red_info", it.red_info as Serializable)
                mDialog?.setArguments(bundle)
                mDialog?.setOnDialogClickListener(this@SignFragment)
                mDialog?.showDialog()
                val data = UserInfoUtils.getLoginData()
                if (data != null) {
                    data.is_day_red_inlet = it.is_day_red_inlet
                }
            })
        }
        // Tapping a new-user task completes it through finishNewReward, except where a device
        // condition has to be met first.
        newTaskAdapter?.setOnItemClickListener(object : BaseAdapter.ItemClickListener {
            override fun onItemClick(position: Int) {
                //新手奖励任务完成
                val type = new_list!![position].type
                when (type) {
                    // Type 1 completes only after storage write permission is granted; a denial
                    // does nothing.
                    1 -> rxPermissions!!.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(object : Consumer<Boolean> {
                            override fun accept(granted: Boolean) {
                                if (granted) {
                                    mViewModel.finishNewReward(type)
                                }
                            }
                        })
                    // On API 23 and up, type 2 completes only if the app already ignores battery
                    // optimizations. Otherwise the request is opened and the user has to tap again
                    // afterwards; below API 23 it completes at once.
                    2 -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (WhiteListUtils.isIgnoringBatteryOptimizations()) {
                            mViewModel.finishNewReward(type)
                        } else {
                            WhiteListUtils.requestIgnoreBatteryOptimizations()
                        }
                    } else {
                        mViewModel.finishNewReward(type)
                    }
                    // These types go to the view model unchanged; newTaskUnfinished below has
                    // branches for the same types.
                    3, 4, 5, 6, 7, 8, 21 -> mViewModel.finishNewReward(type)

                }
            }

        })

        dailyTaskAdapter?.setOnItemClickListener(object : BaseAdapter.ItemClickListener {
            override fun onItemClick(position: Int) {
                //每日任务完成
                // 签到类型(1:阅读幸运大转盘<新手>/幸运大转盘<老手>,2:浏览商品,3:分享赚金币,4:去赚钱提现,5:看广告视频，6：一元领支付宝红包，7：去做晨间日记)
                val type = day_list!![position].type
                when (type) {
                    1, 2, 4, 7 -> mViewModel.finishDailyTask(type)
                    3 -> {
                        // The task's gold_coin text is kept before the share task is requested.
                        dailyShareTaskGoldCoin = day_list!![position].gold_coin
                        mViewModel.finishDailyTask(type)
                    }
                    // Type 5 plays a reward video from the first ad source and falls back to the
                    // second if it fails to load. The task is completed only on showSuccess from
                    // either source, and a second load error does nothing.
                    5 -> adVideoUtils?.showTTRewardAfterLoad("YOUR_TT_REWARD_AD_ID", object :
                        AdVideoUtils.IVideoCallback {
                        override fun loadError() {
                            adVideoUtils?.showTXRewardAfterLoad(
                                    "YOUR_TX_REWARD_AD_ID", object :
                            AdVideoUtils.IVideoCallback {
                                override fun loadError() {
                                }
                                override fun showSuccess() {
                                    mViewModel.finishDailyTask(type)
                                }
                            })
                        }
                        override fun showSuccess() {
                            mViewModel.finishDailyTask(type)
                        }
                    })
                    // Type 6 opens an outside link; it is completed later in onStart if the visit
                    // lasted 15 seconds.
                    6 -> jumpAlipay(type, day_list!![position].jump_url)
                }
            }

        })

        // Only type 1 reacts, and only when login data exists and isWxBind() holds. The VIP
        // dialog's presses go to mainActivity, not to this fragment.
        vipTaskAdapter?.setOnItemClickListener(object : BaseAdapter.ItemClickListener {
            override fun onItemClick(position: Int) {
                val loginData = UserInfoUtils.getLoginData()
                if (loginData != null && vip_list!![position].type == 1 && isWxBind()) {
                    mDialog!!.setDialog(VipDialog(mContext))
                    val bundle = Bundle()
                    bundle.putString("title", loginData.buy_vip_info.button_info.title)
                    bundle.putString("limit_desc", loginData.buy_vip_info.button_info.limit_desc)
                    mDialog!!.setArguments(bundle)
                    mDialog!!.setOnDialogClickListener(mainActivity)
                    mDialog!!.showDialog()
                }
            }
        })

    }

    /**
     * Opens jump_url as an intent URI and starts a 15-second timer, so onStart can tell whether
     * the user stayed away long enough.
     */
    fun jumpAlipay(type: Int, jump_url: String) {
        try {
            val intent = Intent.parseUri(jump_url, Intent.URI_INTENT_SCHEME)
            // The intent is limited to browsable targets: the explicit component and selector from
            // the URI are cleared, and the URI grant flags are masked off with and plus inv.
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            intent.component = null
            intent.selector = null
            intent.flags = intent.flags and (Intent.FLAG_GRANT_READ_URI_PERMISSION or
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
                    Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or
                    Intent.FLAG_GRANT_PREFIX_URI_PERMISSION).inv()
            mContext.startActivity(intent)
            // Set to 1 only after startActivity returns. Any nonzero value tells onStart that a
            // jump is pending, and values below 15 mean the wait is not over.
            jump_count_down = 1
            jump_type = type
            jumpUrl = jump_url
            val task = object : TimerTask() {
                override fun run() {
                    // Runs on the Timer's own thread; jump_count_down is @Volatile so onStart on
                    // the main thread reads the new value.
                    jump_count_down = 15
                }
            }
            // A new Timer is created on every jump, and the last one is cancelled. The retry path
            // from the failure dialog comes back through here, so the wait restarts at a full 15
            // seconds.
            timer?.cancel()
            timer = Timer()
            // 15 * 1000 gives a delay of 15000 ms.
            timer?.schedule(task, (15 * 1000).toLong())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun setLayoutResId(): Int {
        return R.layout.fragment_sign
    }

    /**
     * Public refresh entry; the result arrives through the signInfo observer.
     */
    fun updateData() {
        mViewModel.getSignInfo()
    }

    /**
     * Koin's getViewModel supplies the SignViewModel that BaseFragment keeps in mViewModel.
     */
    override fun initVM(): SignViewModel {
        return getViewModel()
    }

    private fun initToolbar() {
        tbTitle.text = getString(R.string.sign_title)
        toolBar.setBackgroundColor(mContext.resources.getColor(R.color.white))
        // View elevation exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolBar.elevation = 20f
        }
    }

    /**
     * Dispatches dialog presses by view id. Some branches read values the dialog passes in bundle,
     * such as invite_id, phone_num or type, and force-unwrap it, so those dialogs must supply one.
     */
    override fun OnDialogClick(position: Int, v: View?, bundle: Bundle?) {
        when (v?.id) {
            // Non-VIP users are offered the VIP dialog with its presses routed to mainActivity;
            // VIP users and missing login data get no action.
            R.id.btnSignSuccess -> {
                if (UserInfoUtils.getLoginData() != null) {
                    if (!UserInfoUtils.getLoginData()?.is_vip!!) {
                        val loginData = UserInfoUtils.getLoginData()
                        if (loginData != null) {
                            mDialog!!.setDialog(VipDialog(mContext))
                            val bundle = Bundle()
                            bundle.putString(
                                "title",
                                loginData.buy_vip_info.button_info.title
                            )
                            bundle.putString(
                                "limit_desc",
                                loginData.buy_vip_info.button_info.limit_desc
                            )
                            mDialog!!.setArguments(bundle)
                            mDialog!!.setOnDialogClickListener(mainActivity)
                            mDialog!!.showDialog()
                        }
                    }
                }
                return
            }
            // Non-VIP users watch a reward video to double the sign-in reward. If both ad sources
            // fail to load, SignDoubleFailDialog opens with this fragment as listener.
            R.id.btnSignSuccess2 -> {

                if (UserInfoUtils.getLoginData() != null) {
                    if (!UserInfoUtils.getLoginData()?.is_vip!!) {
                        adVideoUtils?.showTTRewardAfterLoad("YOUR_TT_REWARD_AD_ID", object :
                            AdVideoUtils.IVideoCallback {
                            override fun loadError() {
                                adVideoUtils?.showTXRewardAfterLoad(
                                        "YOUR_TX_REWARD_AD_ID", object :
                                AdVideoUtils.IVideoCallback {
                                    override fun loadError() {
                                        mDialog!!.setDialog(SignDoubleFailDialog(mContext))
                                        mDialog!!.setOnDialogClickListener(this@SignFragment)
                                        mDialog!!.showDialog()
                                    }
                                    override fun showSuccess() {
                                        // video_con_str comes from the last signInfo response with
                                        // a positive sign_gold_coin; without it the request is
                                        // skipped.
                                        video_con_str?.let { mViewModel.signVideo(it) }
                                    }
                                })
                            }
                            override fun showSuccess() {
                                video_con_str?.let { mViewModel.signVideo(it) }
                            }
                        })
                    }
                }
                return
            }
            R.id.btn_save_share_img -> {
                // The argument tells getInviteCodeSuccess what to do with the image: 3 saves it, 2
                // shows it in a dialog.
                mViewModel.getInviteCode(3)
                return
            }
            R.id.btn_scan_code -> {
                mViewModel.getInviteCode(2)
                return
            }
            // The invite sheet opens only when isWxBind() holds and share_info exists; its presses
            // go to mainActivity.
            R.id.btn_share, R.id.btn_share_code -> {
                if (isWxBind()) {
                    val loginData = UserInfoUtils.getLoginData()
                    if (loginData != null) {
                        val shareInfoBean =
                            if (loginData.share_info != null) loginData.share_info else null
                        if (shareInfoBean != null) {
                            mDialog?.setDialog(InviteBottomDialog(mContext))
                            mDialog?.setOnDialogClickListener(mainActivity)
                            mDialog?.showDialog()
                        }

                    }
                }
                return
            }
            // The first argument selects the handling in faceMakeAqrcode below: 2 shows the image,
            // 3 saves it. These branches have no return, which changes nothing because nothing
            // follows the when.
            R.id.faceToFaceShare -> {
                mViewModel.faceMakeAqrcode(2, 5)
            }
            R.id.tvSaveAlbum -> {
                mViewModel.faceMakeAqrcode(3, 1)
            }
            // Tab index 3 of MainActivity; switchTab decides what that index shows.
            R.id.rlWithdraw -> {
                mainActivity?.let { it.switchTab(3) }
            }
            R.id.btn_invite_confirm -> {
                // getString may return null, and that null is passed on to bindInvite unchanged.
                val id = bundle!!.getString("invite_id")
                mViewModel.bindInvite(id)
                return
            }
            R.id.tvTaskFailBtn -> {
                mainActivity?.let { it.switchTab(1) }
                return
            }
            // type 2 is the value onStart puts into its failure dialog. The press reopens the last
            // link with its task type, which restarts the full 15-second wait.
            R.id.tv_btn -> {
                if (bundle!!.getInt("type") == 2) {
                    if (!TextUtils.isEmpty(jumpUrl)) {
                        jumpAlipay(jump_type, jumpUrl!!)
                    }
                }
                return
            }
            R.id.tv_phone_acquire_verify -> {
                // The phone number typed in the dialog is sent for a verification code; the code
                // comes back with btn_phone_verify.
                val phone = bundle!!.getString("phone_num")
                mViewModel.acquirePhoneVerify(phone)
                return
            }
            R.id.btn_phone_verify -> {
                val phoneNumber = bundle!!.getString("phone_num")
                val phoneVerify = bundle!!.getString("phone_verify")
                mViewModel.bindPhone(phoneNumber, phoneVerify)
                return
            }
            // day_red_share_info is set only by the dayRedData observer, so before the first
            // red-package response this press does nothing.
            R.id.btnShareFriend -> {
                if (day_red_share_info != null) {
                    WxShareUtil.shareUrlToWx(
                            day_red_share_info!!.jump_url,
                            day_red_share_info!!.title,
                            day_red_share_info!!.desc,
                            day_red_share_info!!.img_url, 0
                    )
                }
                return
            }
            // This retry uses only the first ad source; a load error here shows nothing and leaves
            // the reward undoubled.
            R.id.btn_sign_double_video -> {
                adVideoUtils?.showTTRewardAfterLoad("YOUR_TT_REWARD_AD_ID", object :
                    AdVideoUtils.IVideoCallback {
                    override fun loadError() {

                    }
                    override fun showSuccess() {
                        video_con_str?.let { mViewModel.signVideo(it) }
                    }
                })

                return
            }

        }
    }

    /**
     * Checks a pending outside visit when the user comes back. 0 means none, 1 to 14 means they
     * returned early, and 15 or more means the timer fired. Returning after 20 seconds finds 15
     * and completes the task; after 5 seconds it finds 1 and shows the retry dialog.
     */
    override fun onStart() {
        super.onStart()
        if (jump_count_down != 0) {
            if (jump_count_down >= 15) {
                mViewModel.finishDailyTask(jump_type)
            } else {
                val dialog = CommonUseDialog(mContext)
                mDialog?.setDialog(dialog)
                val bundle = Bundle()
                bundle.putString("commonTitle", "奖励失败")
                bundle.putString("commonContent", "未满15秒，访问体验满15秒回来即可获得金币奖励")
                bundle.putString("commonBtn", "立即点击重新浏览")
                bundle.putInt("type", 2)
                mDialog?.setArguments(bundle)
                mDialog?.setOnDialogClickListener(this)
                mDialog?.showDialog()
                dialog.showBtnAnim()
                dialog.showCloseText()
                // Stops the old task so it cannot mark this visit complete while the retry dialog
                // is open; a retry starts a new timer.
                timer?.cancel()
            }
            // Cleared in both cases, so a later onStart without a new jump does nothing.
            jump_count_down = 0
        }
    }


    /**
     * Called when a new-user task is reported as not done; each type sends the user to the place
     * where it can be done.
     */
    override fun newTaskUnfinished(type: Int) {
        //3:注册并邀请好友 4:绑定手机号 5:绑定微信 6:去赚钱提现 7：晨间日记 8:给五星好评 21:周末天天领现金
        when (type) {
            // Searches for the type 3 entry only to pass its gold_coin to the invite dialog; break
            // stops at the first match, and an empty list shows nothing.
            3 -> if (new_list != null && new_list!!.size > 0) {
                for (signNewList in new_list!!) {
                    if (signNewList.type == 3) {
                        mDialog?.setDialog(InviteIdDialog(mContext))
                        val bundle = Bundle()
                        bundle.putInt("reward", signNewList.gold_coin)
                        mDialog?.setArguments(bundle)
                        mDialog?.setOnDialogClickListener(this)
                        mDialog?.showDialog()
                        break
                    }
                }
            }
            4 -> {
                mDialog?.setDialog(PhoneVerifyDialog(mContext))
                mDialog?.setOnDialogClickListener(this)
                mDialog?.showDialog()
            }
            5 -> {
                if (isWxBind()) {

                }
            }
            6 -> {
                mainActivity?.let { it.switchTab(0) }

            }
            7 -> {
                if (isWxBind()) {
                    mainActivity?.let { it.jumpToActivity(MorningActivity::class.java) }
                }
            }
            // Opens the app market page through RateUsUtils and then sets isJumpMarket to 1 on
            // mainActivity.
            8 -> mainActivity?.let {
                RateUsUtils.startMarket(it)
                it.isJumpMarket = 1
            }
            21 -> mainActivity?.let { it.switchTab(0) }
        }
    }

    /**
     * Counterpart for daily tasks. Types 5 and 6 have no branch, so an unfinished report for them
     * does nothing.
     */
    override fun dayTaskUnfinished(type: Int) {
        when (type) {
            1 -> mainActivity?.let { it.jumpToActivity(LuckyWheelActivity::class.java) }
            2 -> mainActivity?.switchTab(1)
            // The red-package info is requested only when isWxBind() holds; the dayRedData
            // observer shows the result.
            3 -> if (isWxBind()) {
                mViewModel.requestDayRedInfo()
            }
            // Force-unwraps mainActivity, unlike the other branches, so it throws if initData saw
            // no activity.
            4 -> mainActivity!!.switchTab(0)
            7 -> if (isWxBind()) {
                mainActivity?.let { it.jumpToActivity(MorningActivity::class.java) }
            }


        }
    }

    /**
     * Copies the reward response's balances into the login data, rebuilds the daily list from
     * data.day_list, then picks the popup: type 2 the goods dialog, type 3 the invite success
     * dialog with coins and money, any other type the generic success dialog.
     */
    override fun finishDailyTaskSuccess(data: DayRewardBean, type: Int) {
        val getGoldCoin = data.get_gold_coin
        val getAboutMoney = data.get_about_money
        val aboutMoney = data.about_money
        val count = data.gold_coin
        val todayNum = data.today_gold_coin
        UserInfoUtils.getLoginData()?.gold_coin = count
        UserInfoUtils.getLoginData()?.about_money = aboutMoney
        UserInfoUtils.getLoginData()?.today_gold_coin = todayNum.toString()
        day_list?.clear()
        // Same is_get filter as the signInfo observer, so a collected task leaves the list and an
        // empty list hides the card.
        for (signDayBean in data.day_list) {
            if (!signDayBean.is_get) {
                day_list?.add(signDayBean)
            }
        }
        dailyTaskAdapter?.clear()
        dailyTaskAdapter?.addItems(day_list)
        cv_task_daily.visibility = if (day_list!!.size > 0) View.VISIBLE else View.GONE
        if (type == 2) {
            val dialog = GoodsTaskSuccessDialog(mContext)
            mDialog?.setDialog(dialog)
            val bundle = Bundle()
            bundle.putString("commonContent", getGoldCoin.toString())
            mDialog?.setArguments(bundle)
            mDialog?.showDialog()
        } else if (type == 3) {
            mDialog?.setDialog(InviteSuccessDialog(mContext))
            val bundle = Bundle()
            bundle.putString("gold_coin", getGoldCoin.toString())
            bundle.putString("about_money", getAboutMoney)
            mDialog?.setArguments(bundle)
            mDialog?.showDialog()
        } else {
            val dialog = TaskSuccessDialog(mContext)
            mDialog?.setDialog(dialog)
            val bundle = Bundle()
            bundle.putString("commonTitle", "恭喜成功")
            bundle.putString("commonContent", getGoldCoin.toString())
            mDialog?.setArguments(bundle)
            mDialog?.showDialog()
        }
    }

    /**
     * type 2 shows img_url in InviteCodeDialog with this fragment as listener. type 3 asks for
     * storage permission, loads the image as a Bitmap and saves it. Other types do nothing.
     */
    override fun getInviteCodeSuccess(data: CodeResponse, type: Int) {
        val imgUrl = data.img_url
        if (type == 2) {
            if (mDialog != null) {
                mDialog?.setDialog(InviteCodeDialog(mContext))
                val bundle = Bundle()
                bundle.putString("img_url", imgUrl)
                mDialog?.setArguments(bundle)
                mDialog?.setOnDialogClickListener(this)
                mDialog?.showDialog()
            }
        } else if (type == 3) {
            rxPermissions!!.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(object : Consumer<Boolean> {
                    override fun accept(granted: Boolean) {
                        if (granted && !TextUtils.isEmpty(imgUrl)) {
                            // Glide.with(this@SignFragment) ties the load to this fragment's
                            // lifecycle; the save runs only when the bitmap is ready.
                            Glide.with(this@SignFragment).asBitmap().load(imgUrl).into(object :
                                SimpleTarget<Bitmap>() {
                                override fun onResourceReady(
                                    resource: Bitmap,
                                    transition: Transition<in Bitmap>?
                                ) {
                                    // The file name is the bitmap's toString with a .JPEG suffix,
                                    // and the toast reports whether saveBitmap returned true.
                                    val isSaveSuccess = FileUtil.saveBitmap(
                                        mContext,
                                        resource,
                                        resource.toString() + ".JPEG"
                                    )
                                    ToastUtils.show(if (isSaveSuccess) "保存成功，发给微信好友吧" else "保存失败")
                                }
                            })
                        }
                    }
                })
        }
    }

    /**
     * Same split as getInviteCodeSuccess: type 2 shows the image in ImageShowDialog with a fixed
     * title, type 3 saves it after permission, other types do nothing.
     */
    override fun faceMakeAqrcode(data: MakeAqrcodeResponse, type: Int) {
        if (type == 2) {
            val imgUrl = data.img_url
            if (mDialog != null) {
                mDialog?.setDialog(ImageShowDialog(mContext))
                val bundle = Bundle()
                bundle.putString("title", "邀请好友扫码一起拿红包")
                bundle.putString("img", imgUrl)
                mDialog?.setOnDialogClickListener(this)
                mDialog?.setArguments(bundle)
                mDialog?.showDialog()
            }
        } else if (type == 3) {
            val imgUrl = data.img_url
            rxPermissions?.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                ?.subscribe(object : Consumer<Boolean> {
                    override fun accept(granted: Boolean) {
                        if (granted) {
                            // An empty img_url skips the download without any message, even after
                            // permission was granted.
                            if (!TextUtils.isEmpty(imgUrl)) {
                                Glide.with(this@SignFragment).asBitmap().load(imgUrl)
                                    .into(object : SimpleTarget<Bitmap>() {
                                        override fun onResourceReady(
                                            resource: Bitmap,
                                            transition: Transition<in Bitmap>?
                                        ) {
                                            val isSaveSuccess =
                                                FileUtil.saveBitmap(
                                                    mContext,
                                                    resource,
                                                    resource.toString() + ".JPEG"
                                                )
                                            if (isSaveSuccess) ToastUtils.show("成功保存到手机相册，分享给朋友") else ToastUtils.show(
                                                "保存失败"
                                            )
                                        }
                                    })
                            }
                        }
                    }
                })

        }

    }

    /**
     * Cancels the timer so its task cannot fire after the fragment is gone; cancel also lets the
     * Timer's thread end.
     */
    override fun onDestroy() {
        super.onDestroy()
        timer?.cancel()
    }


}
