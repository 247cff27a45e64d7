/*
 * Hosts the app's four tab pages and the dialogs around login, VIP purchase, sharing, rating and
 * app updates. The bottom navigation bar swaps the four fragments by hiding all of them and
 * showing one. The screen observes MainViewModel's LiveData and the RxBus WeChat share, login and
 * pay events, caches the user in UserInfoUtils.loginData, refreshes the visible page and opens
 * dialogs through one reused CreateDialog. Button clicks in those dialogs come back through
 * OnDialogClick, which starts payments, shares, QR-code requests, rating and updates. A purchase
 * runs across calls through curPayWay, payStatus and red_info, and the rating reward runs through
 * isJumpMarket across onStop and onStart.
 */
package com.teltatia.menstruation.ui.activity.main

import android.Manifest
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import com.ashokvarma.bottomnavigation.BottomNavigationBar
import com.ashokvarma.bottomnavigation.BottomNavigationItem
import com.ashokvarma.bottomnavigation.ShapeBadgeItem
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.teltatia.menstruation.R
import com.teltatia.menstruation.isAndroidReview
import com.teltatia.menstruation.payStatus
import com.teltatia.menstruation.data.CodeResponse
import com.teltatia.menstruation.data.CommentRewardResponse
import com.teltatia.menstruation.data.LoginResponse
import com.teltatia.menstruation.data.NewUserRedResponse
import com.teltatia.menstruation.data.PayInfoBean
import com.teltatia.menstruation.data.ShareInfoBean
import com.teltatia.menstruation.data.VipOrderResponse
import com.teltatia.menstruation.data.VipRedInfoBean
import com.teltatia.menstruation.event.WeChatLoginEvent
import com.teltatia.menstruation.event.WeChatPayEvent
import com.teltatia.menstruation.event.WeChatShareEvent
import com.teltatia.menstruation.ui.base.BaseActivity
import com.teltatia.menstruation.ui.base.CreateDialog
import com.teltatia.menstruation.ui.base.OnDialogClickListener
import com.teltatia.menstruation.ui.dialog.AppUpdateDialog
import com.teltatia.menstruation.ui.dialog.CommonUseDialog
import com.teltatia.menstruation.ui.dialog.InviteBottomDialog
import com.teltatia.menstruation.ui.dialog.InviteCodeDialog
import com.teltatia.menstruation.ui.dialog.NewRedPackageDialog
import com.teltatia.menstruation.ui.dialog.NewRewardDialog
import com.teltatia.menstruation.ui.dialog.PayWayDialog
import com.teltatia.menstruation.ui.dialog.RateDialog
import com.teltatia.menstruation.ui.dialog.VipDialog
import com.teltatia.menstruation.ui.dialog.VipRewardDialog
import com.teltatia.menstruation.ui.fragment.goods.GoodsFragment
import com.teltatia.menstruation.ui.fragment.home.HomeFragment
import com.teltatia.menstruation.ui.fragment.my.MyFragment
import com.teltatia.menstruation.ui.fragment.sign.SignFragment
import com.teltatia.menstruation.utils.AlipayUtil
import com.teltatia.menstruation.utils.FileUtil
import com.teltatia.menstruation.utils.LogUtils
import com.teltatia.menstruation.utils.RateUsUtils
import com.teltatia.menstruation.utils.RxBus
import com.teltatia.menstruation.utils.ToastUtils
import com.teltatia.menstruation.utils.UserInfoUtils
import com.teltatia.menstruation.utils.WxPayUtil
import com.teltatia.menstruation.utils.WxShareUtil
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_main.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * Also acts as the MainNavigator for MainViewModel (registered in initData) and as the click
 * listener for every dialog it opens.
 */
class MainActivity : BaseActivity<MainViewModel>(), OnDialogClickListener, MainNavigator {
    private lateinit var fm: FragmentManager
    lateinit var homeFragment: HomeFragment
    lateinit var goodsFragment: GoodsFragment
    lateinit var signFragment: SignFragment
    lateinit var myFragment: MyFragment
    private lateinit var rxPermissions: RxPermissions
    /**
     * 1 means WeChat pay and 2 means Alipay. It is set in OnDialogClick just before buyVip and
     * read when buyVipData arrives, so the order response is routed to the matching payment path.
     */
    private var curPayWay: Int = 0//记录支付方式

    /**
     * Only a value of exactly 1 makes a successful WeChat share call homeFragment.shareSuccess();
     * it is reset to 0 afterwards, so one share is rewarded per setting.
     */
    var shareEarnTimes: Int = 0

    /**
     * Kept from the order response until payment succeeds, then read to fill the VIP reward
     * dialog; it stays null when the order carried no reward.
     */
    private var red_info: VipRedInfoBean? = null//开通vip红包奖励

    /**
     * Tab index in bar order: 0 home, 1 goods, 2 sign, 3 my. updateCurrentPage uses it to pick
     * which fragment to refresh.
     */
    private var lastSelectedPosition: Int = 0
    /**
     * A single dialog holder reused for every popup; each use sets the content dialog, then the
     * arguments and listener, then shows it.
     */
    private var mDialog: CreateDialog? = null
    var isJumpMarket: Int = 0//是否去应用市场打好评 1已切换出应用 2切换出应用后又切换进来

    /**
     * Order matters: initData creates or restores the fragments before initNavigation calls
     * switchFragment(0) on them. The observers in initListener are attached after onLogin starts,
     * which still works because LiveData hands its latest value to a new observer.
     */
    override fun init(savedInstanceState: Bundle?) {
        initData(savedInstanceState)
        initNavigation()
        initListener()
    }

    private fun initListener() {
        // The login response is stored first so that the page refresh and the badges read the new
        // data. Up to four popups (new red packet, update, rating, VIP) are then offered in turn
        // through the same mDialog.
        mViewModel.mLoginData.observe(this, Observer<LoginResponse> {
            UserInfoUtils.loginData = it
            updateCurrentPage()
            updateBottomTabRed()
            // The ongoing notification is posted only when isAndroidReview is false.
            if (!isAndroidReview) setNotification()
            if (it.is_tip_new_red) {
                mDialog?.setDialog(NewRedPackageDialog(mContext))
                mDialog?.setOnDialogClickListener(this@MainActivity)
                mDialog?.showDialog()
            }

            if (it.version_info != null && it.version_info.is_tip) {
                val desc_list: MutableList<String> = mutableListOf()
                // The triple-quoted string is raw, so this splits on the two characters backslash
                // and n, not on a newline; "fix a\nadd b" gives ["fix a", "add b"].
                val first_desc_list = it.version_info.desc_list.split("""\n""")
                val tip_type =it.version_info.tip_type
                first_desc_list.forEach { desc ->
                    desc_list.add(desc)
                }

                if (mDialog != null) {
                    val bundle = Bundle()
                    mDialog!!.setDialog(AppUpdateDialog(this@MainActivity))
                    bundle.putInt("tip_type", tip_type)
                    // The cast holds because mutableListOf returns a java.util.ArrayList on the
                    // JVM, which putStringArrayList requires.
                    bundle.putStringArrayList("desc_list", desc_list as java.util.ArrayList<String>)
                    mDialog!!.setArguments(bundle)
                    mDialog!!.setOnDialogClickListener(this@MainActivity)
                    mDialog!!.showDialog()
                }
            }

            if (it.good_comment_tip_info != null && it.good_comment_tip_info.is_tip) {
                val reward=it.good_comment_tip_info.gold_coin
                mDialog?.setDialog(RateDialog(mContext))
                val bundle = Bundle()
                bundle.putString("reward",reward)
                mDialog?.setArguments(bundle)
                mDialog?.setOnDialogClickListener(this@MainActivity)
                mDialog?.showDialog()
            }
            if (it.buy_vip_info != null && it.buy_vip_info.is_index_tip) {
                mDialog?.setDialog(VipDialog(mContext))
                val bundle = Bundle()
                bundle.putString("title",it.buy_vip_info.button_info.title)
                bundle.putString("limit_desc",it.buy_vip_info.button_info.limit_desc)
                mDialog?.setArguments(bundle)
                mDialog?.setOnDialogClickListener(this@MainActivity)
                mDialog?.showDialog()
            }
        })
        // A lighter refresh than login: it updates the cached user, the visible page and the
        // badges but shows no popups.
        mViewModel.userInfo.observe(this, Observer<LoginResponse> {
            UserInfoUtils.loginData = it
            updateCurrentPage()
            updateBottomTabRed()
        })
        // After the reward dialog opens, the new coin totals are copied into the cached login
        // data, so the visible page can redraw without another user request; today_gold_coin is
        // stored as a string.
        mViewModel.openNewPackageData.observe(this, Observer<NewUserRedResponse> {
            mDialog?.setDialog(NewRewardDialog(mContext))
            val bundle = Bundle()
            bundle.putInt("get_gold_coin", it.get_gold_coin)
            bundle.putString("about_money", it.about_money)
            mDialog?.setArguments(bundle)
            mDialog?.showDialog()
            UserInfoUtils.loginData?.gold_coin = it.gold_coin
            UserInfoUtils.loginData?.today_gold_coin = it.today_gold_coin.toString()
            UserInfoUtils.loginData?.about_money = it.about_money
            updateCurrentPage()
        })
        // Only the branch matching curPayWay runs. The WeChat branch does nothing when pay_info is
        // null, while the Alipay branch reads ali_payinfo directly.
        mViewModel.buyVipData.observe(this, Observer<VipOrderResponse> {
            if (curPayWay == 1) {
                if (it.pay_info != null) {
                    val wxPayUtil = WxPayUtil()
                    val payInfoBean: PayInfoBean = it.pay_info
                    // packageX is overwritten with the fixed value "Sign=WXPay" before the request
                    // is handed to WxPayUtil.
                    payInfoBean.packageX = "Sign=WXPay"
                    wxPayUtil.commonPay(payInfoBean)
                    // Marks a WeChat payment as in flight, so the later WeChatPayEvent listener
                    // accepts exactly one success and then resets this to 0.
                    payStatus = 1
                    red_info = it.red_info
                }
            } else if (curPayWay == 2) {
                red_info = it.red_info
                val orderInfo = it.ali_payinfo.orderString
                aliPay(orderInfo)
            }
        })
        // The user info is refreshed first, so the cached coin totals catch up with the reward
        // shown. The content is HTML with the money part in red, for example 50 coins and 0.5 yuan
        // give "成功获得50金币≈￥0.5元".
        mViewModel.commentRewardData.observe(this, Observer<CommentRewardResponse> {
            mViewModel.updateUserInfo()
            mDialog!!.setDialog(CommonUseDialog(mContext))
            val bundle = Bundle()
            bundle.putString("commonTitle", "恭喜您")
            bundle.putString("commonContent", "成功获得${it.get_gold_coin}金币<font color='#EE0000'>≈￥${it.get_about_money}元</font>，金币可兑换现金")
            bundle.putString("commonBtn", "知道了")
            mDialog!!.setArguments(bundle)
            mDialog!!.showDialog()
        })

        // Each bus subscription hands its Disposable to the view model's CompositeDisposable, and
        // onDestroy clears that. Errors and completion are ignored.
        RxBus.getInstance().toObservable(WeChatShareEvent::class.java)
            .subscribe(object : io.reactivex.Observer<WeChatShareEvent> {
                override fun onSubscribe(d: Disposable) {
                    mViewModel.mCompositeDisposable.add(d)
                }

                override fun onComplete() {
                }

                override fun onNext(weChatShareEvent: WeChatShareEvent) {
                    if (weChatShareEvent.getIsShareSuccess() && shareEarnTimes == 1) {
                        homeFragment.shareSuccess()
                        shareEarnTimes = 0
                    }
                }

                override fun onError(e: Throwable) {
                }
            })
        RxBus.getInstance().toObservable(WeChatLoginEvent::class.java)
            .subscribe(object : io.reactivex.Observer<WeChatLoginEvent> {
                override fun onSubscribe(d: Disposable) {
                    mViewModel.mCompositeDisposable.add(d)
                }

                override fun onComplete() {
                }

                override fun onNext(userEvent: WeChatLoginEvent) {
                    LogUtils.i("RxBus", "MainActivity:onNext")
                    // An authorized login event carries a code that is passed to updateUserWx to
                    // bind WeChat to the account; unauthorized events are dropped.
                    if (userEvent.isAuthorizedStatus()) {
                        val code = userEvent.getCode()
                        //修改资料
                        mViewModel.updateUserWx(code)
                    }
                }


                override fun onError(e: Throwable) {
                }
            })

        RxBus.getInstance().toObservable(WeChatPayEvent::class.java)
            .subscribe(object : io.reactivex.Observer<WeChatPayEvent> {
                override fun onSubscribe(d: Disposable) {
                    mViewModel.mCompositeDisposable.add(d)
                }

                override fun onComplete() {
                }

                override fun onNext(userEvent: WeChatPayEvent) {
                    // Both conditions are needed: a success event only counts when this screen
                    // started a WeChat payment (payStatus 1). Other success events are ignored.
                    if (payStatus == 1 && userEvent.getIsPaySuccess()) {
                        payStatus = 0
                        if (UserInfoUtils.loginData != null) {
                            // Marks VIP locally so the visible page redraws at once, without
                            // waiting for a new user request.
                            UserInfoUtils.loginData?.is_vip = true
                            updateCurrentPage()
                        }
                        if (red_info != null) {
                            mDialog?.setDialog(VipRewardDialog(mContext))
                            val bundle = Bundle()
                            bundle.putString("red_gold_coin", red_info?.red_gold_coin)
                            bundle.putString("red_about_money", red_info?.red_about_money)
                            mDialog?.setArguments(bundle)
                            mDialog?.setOnDialogClickListener(this@MainActivity)
                            mDialog?.showDialog()
                        }
                    }
                }

                override fun onError(e: Throwable) {
                }
            })

    }

    /**
     * Alipay results come back through callbacks on AlipayUtil, so unlike WeChat pay this path
     * does not use payStatus. Success marks VIP and may show the reward dialog, and failure only
     * shows a toast.
     */
    private fun aliPay(orderInfo: String) {
        val aliPayUtil = AlipayUtil(orderInfo, this)
        aliPayUtil.setAliPayResult(object : AlipayUtil.AliPayResult {
            override fun paySuccess() {
                if (UserInfoUtils.loginData != null) {
                    UserInfoUtils.loginData?.is_vip = true
                    updateCurrentPage()
                }
                // red_info comes from this order's response in the buyVipData observer.
                if (red_info != null) {
                    mDialog?.setDialog(VipRewardDialog(mContext))
                    val bundle = Bundle()
                    bundle.putString("red_gold_coin", red_info?.red_gold_coin)
                    bundle.putString("red_about_money", red_info?.red_about_money)
                    mDialog?.setArguments(bundle)
                    mDialog?.setOnDialogClickListener(this@MainActivity)
                    mDialog?.showDialog()
                }
            }

            override fun payFailed(msg: String?) {
                ToastUtils.show("支付失败")
            }
        })
        // Starts the payment once the result callbacks are attached.
        aliPayUtil.confirmPay()
    }

    /**
     * Posts one ongoing notification with a custom layout that opens this activity when tapped. On
     * API 26 and above, a channel must exist before posting, so channel "app1" is created first;
     * creating an existing channel again leaves it in place.
     */
    private fun setNotification() {
        val mNotificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager

        if (Build.VERSION.SDK_INT >= 26) {
            val channelId = "app1"
            val channelName: CharSequence = "app1"
            //重要性IMPORTANCE_DEFAULT为默认
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val mChannel = NotificationChannel(channelId, channelName, importance)
            mNotificationManager.createNotificationChannel(mChannel)
        }

        val intent = Intent(this, MainActivity::class.java)

        //点击跳转后的
        val contentIntent = PendingIntent.getActivity(this, 0,
            intent, 0)
        // The channel id here has to match the "app1" channel created above.
        val builder = NotificationCompat.Builder(this, "app1")
            .setWhen(System.currentTimeMillis())
            .setSmallIcon(R.mipmap.app_logo)
            .setLargeIcon(BitmapFactory.decodeResource(this.resources, R.mipmap.app_logo))
            .setContentIntent(contentIntent)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setAutoCancel(false)
        val packageName: String = getPackageName()//包名
        val contentView = RemoteViews(packageName, R.layout.notification_message)
        contentView.setTextViewText(R.id.title, getString(R.string.app_name))
        contentView.setTextViewText(R.id.text, "提醒您健康生活每一天")
        contentView.setImageViewResource(R.id.iv, R.mipmap.app_logo)//通知栏图标
        // This bitmap replaces the resource image set on the line above for the same view id.
        contentView.setImageViewBitmap(R.id.iv, BitmapFactory.decodeResource(this.resources, R.mipmap.app_logo))
        builder.setContent(contentView)

        val notification = builder.build()
        // Assigning the flags outright replaces any flags set by the builder and leaves only the
        // ongoing flag, which keeps the notification from being swiped away.
        notification.flags = Notification.FLAG_ONGOING_EVENT
        // Because the id is fixed at 1, later logins replace this notification instead of adding
        // new ones.
        mNotificationManager.notify(1, notification)

    }

    private fun initData(savedInstanceState: Bundle?) {
        fm = supportFragmentManager
        rxPermissions = RxPermissions(this)
        mDialog= CreateDialog(this)
        mViewModel.setNavigator(this)
        // After a restart, the fragment manager has already re-created the fragments, so they are
        // found by tag. That lets initFragment skip adding duplicates over them.
        savedInstanceState?.let {
            homeFragment = fm.findFragmentByTag(HomeFragment.TAG) as HomeFragment
            goodsFragment = fm.findFragmentByTag(GoodsFragment.TAG) as GoodsFragment
            signFragment = fm.findFragmentByTag(SignFragment.TAG) as SignFragment
            myFragment = fm.findFragmentByTag(MyFragment.TAG) as MyFragment
        }
        initFragment()

        // Starts the login request; its result comes back through mLoginData.
        mViewModel.onLogin()
    }

    /**
     * Each fragment is added only if it was not restored, and all four are hidden.
     * executePendingTransactions runs the adds now, so switchFragment can hide and show them in
     * its own transaction right away.
     */
    private fun initFragment() {
        val ft = fm.beginTransaction()
        if (!this::homeFragment.isInitialized) {
            homeFragment = HomeFragment.newInstance()
            ft.add(R.id.fl_content, homeFragment, HomeFragment.TAG)
        }
        if (!this::goodsFragment.isInitialized) {
            goodsFragment = GoodsFragment.newInstance()
            ft.add(R.id.fl_content, goodsFragment, GoodsFragment.TAG)
        }
        if (!this::signFragment.isInitialized) {
            signFragment = SignFragment.newInstance()
            ft.add(R.id.fl_content, signFragment, SignFragment.TAG)
        }
        if (!this::myFragment.isInitialized) {
            myFragment = MyFragment.newInstance()
            ft.add(R.id.fl_content, myFragment, MyFragment.TAG)
        }
        ft.hide(homeFragment)
        ft.hide(goodsFragment)
        ft.hide(signFragment)
        ft.hide(myFragment)
        ft.commit()
        fm.executePendingTransactions()
    }

    private var signBadgeItem: ShapeBadgeItem? = null
    private var myBadgeItem: ShapeBadgeItem? = null

    /**
     * The sign badge shows when is_new_sign is false, and the my badge when is_new_reward is true;
     * both are hidden when no login data is cached. The null-safe calls do nothing before
     * initNavigation has created the badges.
     */
    fun updateBottomTabRed() {
        if (UserInfoUtils.loginData != null && !UserInfoUtils.loginData!!.is_new_sign) {
            signBadgeItem?.show()
        } else {
            signBadgeItem?.hide()
        }
        if (UserInfoUtils.loginData != null && UserInfoUtils.loginData!!.is_new_reward) {
            myBadgeItem?.show()
        } else {
            myBadgeItem?.hide()
        }
    }

    /**
     * Both badges are 10dp red ovals at the top-right of their tab and stay visible when that tab
     * is selected. Only the sign and my tabs get a badge.
     */
    private fun initNavigation() {
        signBadgeItem = ShapeBadgeItem()
            .setShape(ShapeBadgeItem.SHAPE_OVAL)
            .setShapeColor(R.color.red_font)
            .setShapeColorResource(R.color.red_font)
            .setSizeInDp(this, 10, 10)
            .setEdgeMarginInDp(this, 2)
            .setGravity(Gravity.END or Gravity.TOP)
            .setHideOnSelect(false)
        myBadgeItem = ShapeBadgeItem()
            .setShape(ShapeBadgeItem.SHAPE_OVAL)
            .setShapeColor(R.color.red_font)
            .setShapeColorResource(R.color.red_font)
            .setSizeInDp(this, 10, 10)
            .setEdgeMarginInDp(this, 2)
            .setGravity(Gravity.END or Gravity.TOP)
            .setHideOnSelect(false)
        bottomNavigationBar
            .setMode(BottomNavigationBar.MODE_FIXED)
            .setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC)
            .addItem(BottomNavigationItem(R.mipmap.tab_icon1, "首页").setActiveColor(resources.getColor(R.color.main_pink))
                .setInActiveColor(resources.getColor(R.color.bottom_color_off))
                .setInactiveIconResource(R.mipmap.tab_icon1_off))
            .addItem(BottomNavigationItem(R.mipmap.tab_icon2, "0.2元秒杀").setActiveColor(resources.getColor(R.color.main_pink))
                .setInActiveColor(resources.getColor(R.color.bottom_color_off))
                .setInactiveIconResource(R.mipmap.tab_icon2_off))
            .addItem(BottomNavigationItem(R.mipmap.tab_icon3, "签到福利").setActiveColor(resources.getColor(R.color.main_pink))
                .setInActiveColor(resources.getColor(R.color.bottom_color_off))
                .setInactiveIconResource(R.mipmap.tab_icon3_off)
                .setBadgeItem(signBadgeItem))
            .addItem(BottomNavigationItem(R.mipmap.tab_icon4, "我的").setActiveColor(resources.getColor(R.color.main_pink))
                .setInActiveColor(resources.getColor(R.color.bottom_color_off))
                .setInactiveIconResource(R.mipmap.tab_icon4_off)
                .setBadgeItem(myBadgeItem))
            .setFirstSelectedPosition(lastSelectedPosition)
            .initialise()
        // Shows the home page directly; the tab listener is attached only afterwards, so this
        // first selection does not go through onTabSelected.
        switchFragment(0)
        // Each tab change records the position for updateCurrentPage, swaps the page and asks for
        // fresh user info, whose result refreshes the new page.
        bottomNavigationBar.setTabSelectedListener(object : BottomNavigationBar.OnTabSelectedListener {
            override fun onTabSelected(position: Int) {
                lastSelectedPosition = position
                switchFragment(position)
                mViewModel.updateUserInfo()
            }

            override fun onTabUnselected(position: Int) {
            }

            override fun onTabReselected(position: Int) {
            }
        })

    }

    /**
     * The "showPage" extra picks a tab: "home" 0, "shop" 1, "sign" 2, "my" 3. Any other value, or
     * no extra, leaves the tab unchanged.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (intent.getStringExtra("showPage") != null) {
            val showPage = intent.getStringExtra("showPage")
            if (showPage == "home") {
                bottomNavigationBar.selectTab(0)
            } else if (showPage == "shop") {
                bottomNavigationBar.selectTab(1)
            } else if (showPage == "sign") {
                bottomNavigationBar.selectTab(2)
            } else if (showPage == "my") {
                bottomNavigationBar.selectTab(3)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    /**
     * Hiding all four and then showing one keeps exactly one page visible; a position outside 0 to
     * 3 leaves them all hidden.
     */
    private fun switchFragment(position: Int) {
        val transaction = fm.beginTransaction()
        transaction.hide(homeFragment)
        transaction.hide(goodsFragment)
        transaction.hide(signFragment)
        transaction.hide(myFragment)

        when (position) {
            0 -> {
                transaction.show(homeFragment)
            }
            1 -> {
                transaction.show(goodsFragment)
            }
            2 -> {
                transaction.show(signFragment)
            }
            3 -> {
                transaction.show(myFragment)
            }
        }
        transaction.commit()
    }

    override fun initVM(): MainViewModel {
        return getViewModel()
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_main
    }

    /**
     * Only the visible page reloads its data from the cache; the other pages are not refreshed.
     */
    fun updateCurrentPage() {
        when (lastSelectedPosition) {
            0 -> {
                homeFragment.updateData()
            }
            1 -> {
                goodsFragment.updateData()
            }
            2 -> {
                signFragment.updateData()
            }
            3 -> {
                myFragment.updateData()
            }
        }
    }

    /**
     * Refreshes the user when the screen comes back from the background, but only if a login has
     * already been cached.
     */
    override fun onRestart() {
        super.onRestart()
        if (UserInfoUtils.loginData != null) {
            mViewModel.updateUserInfo()
        }
    }

    /**
     *点击事件回调
     * @param bundle 用于传给activity的数据
     */
    override fun OnDialogClick(position: Int, v: View?, bundle: Bundle?) {
        when (v?.id) {
            R.id.btnPay -> {
                // payWay defaults to 1 (WeChat) when the bundle lacks it. WeChat pay goes ahead
                // only when isWxBind() returns true, while Alipay needs no binding check.
                val payWay = bundle!!.getInt("payWay", 1)
                if (payWay == 1) {
                    if (isWxBind()) {
                        curPayWay = payWay
                        mViewModel.buyVip(curPayWay)
                    }
                } else if (payWay == 2) {
                    curPayWay = payWay
                    mViewModel.buyVip(curPayWay)
                }
            }
            //开通会员界面
            R.id.btnVipReward -> {
                switchTab(3)
            }
            //判断是否绑定微信
            R.id.btnVip -> {
                if (isWxBind()) {
                    mDialog?.setDialog(PayWayDialog(mContext))
                    mDialog?.setOnDialogClickListener(this)
                    mDialog?.showDialog()
                }
            }
            //开红包
            R.id.ivOpenRedpackage -> {
                mViewModel.openNewRedpackage()
            }
            //分享
            R.id.iv_invite1, R.id.iv_invite2, R.id.iv_invite3, R.id.iv_invite4, R.id.iv_invite5 -> {
                val shareInfo: ShareInfoBean? = UserInfoUtils.loginData?.share_info
                if (shareInfo != null) {
                    var title: String? = null
                    var desc: String? = null
                    var img: String? = null
                    val jump_url = shareInfo.jump_url
                    val title_list = shareInfo.title_list
                    val img_list = shareInfo.img_list
                    val desc_list = shareInfo.desc_list
                    // Share types 1 and 2 share the link with last argument 0 and type 3 with 1.
                    // Types 4 and 5 request a QR code instead of sharing a link.
                    when (bundle?.getInt("share_type")) {
                        1 -> {
                            // Picks a random entry: for a list of 3, Math.random() times 3 lies in
                            // [0, 3) and toInt() gives index 0, 1 or 2.
                            title = if (title_list != null) title_list[(Math.random() * title_list.size).toInt()] else null
                            desc = if (desc_list != null) desc_list[(Math.random() * desc_list.size).toInt()] else null
                            img = if (img_list != null) img_list[(Math.random() * img_list.size).toInt()] else null
                            WxShareUtil.shareUrlToWx(jump_url, title, desc, img, 0)
                        }
                        2 -> {
                            title = if (title_list != null) title_list[(Math.random() * title_list.size).toInt()] else null
                            desc = if (desc_list != null) desc_list[(Math.random() * desc_list.size).toInt()] else null
                            img = if (img_list != null) img_list[(Math.random() * img_list.size).toInt()] else null
                            WxShareUtil.shareUrlToWx(jump_url, title, desc, img, 0)
                        }
                        3 -> {
                            title = if (title_list != null) title_list[(Math.random() * title_list.size).toInt()] else null
                            desc = if (desc_list != null) desc_list[(Math.random() * desc_list.size).toInt()] else null
                            img = if (img_list != null) img_list[(Math.random() * img_list.size).toInt()] else null
                            WxShareUtil.shareUrlToWx(jump_url, title, desc, img, 1)
                        }
                        4 -> {
                            // The first argument to makeAqrcode (1, 2, or 3 for the save button)
                            // uses the same values that getInviteCodeSuccess switches on.
                            mViewModel.makeAqrcode(1, 1)
                        }
                        5 -> {
                            mViewModel.makeAqrcode(2, 1)
                        }
                    }
                }

            }
            R.id.btn_save_share_img -> {
                mViewModel.makeAqrcode(3, 1)
            }
            R.id.btn_share_code -> {
                // The invite sheet opens only when WeChat is bound and share info is cached;
                // otherwise the click does nothing.
                if (isWxBind() && UserInfoUtils.loginData?.share_info != null) {
                    mDialog?.setDialog(InviteBottomDialog(mContext))
                    mDialog?.setOnDialogClickListener(this)
                    mDialog?.showDialog()
                }
            }
            R.id.btn_rate -> {
                // Setting isJumpMarket to 1 starts a handshake: onStop turns it into 2 when the
                // app goes to the market, and the next onStart turns a 2 into a comment reward
                // request.
                RateUsUtils.startMarket(this)
                //传值给onstart
                isJumpMarket = 1
            }
            //去更新
            R.id.btn_update -> {
                // Opens the market listing for this package. A failure to start it, such as no app
                // handling market links, is caught and only logged.
                try {
                    val intent = Intent()
                    intent.action = "android.intent.action.VIEW"
                    val content_url = Uri.parse("market://details?id=com.teltatia.menstruation")
                    intent.data = content_url
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }


    }

    /**
     * Selecting through the bar keeps the bar's highlight in step with the page shown.
     */
    fun switchTab(tabPosition: Int) {
        bottomNavigationBar.selectTab(tabPosition)
    }

    /**
     * 根据类型显示分享信息
     * @param data
     */
    override fun getInviteCodeSuccess(data: CodeResponse, type: Int) {
        val imgUrl = data.img_url
        val shareInfo: ShareInfoBean? = UserInfoUtils.loginData?.share_info
        val title_list = shareInfo?.title_list
        val desc_list = shareInfo?.desc_list
        when (type) {
            1 -> {
                //1.分享到微信
                Glide.with(mContext).asBitmap().load(imgUrl).into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        val title: String? = if (title_list != null) title_list[(Math.random() * title_list.size).toInt()] else null
                        val desc = if (desc_list != null) desc_list[(Math.random() * desc_list.size).toInt()] else null
                        WxShareUtil.shareImageToWx(resource, title, desc, 1)
                    }
                })
            }
            //2显示图片
            2 -> {
                if (mDialog != null) {
                    mDialog!!.setDialog(InviteCodeDialog(mContext))
                    val bundle = Bundle()
                    bundle.putString("img_url", imgUrl)
                    mDialog!!.setArguments(bundle)
                    mDialog!!.setOnDialogClickListener(this)
                    mDialog!!.showDialog()
                }
            }

            //3保存图片
            3 -> {
                // The image is saved only when the storage permission is granted and imgUrl is
                // non-empty; a denial gives no feedback.
                rxPermissions
                    .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe {
                        if (it && !TextUtils.isEmpty(imgUrl)) {
                            Glide.with(this).asBitmap().load(imgUrl).into(object : SimpleTarget<Bitmap>() {
                                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                    // The file name is built from the bitmap's toString() text
                                    // plus ".JPEG"; the toast reports what saveBitmap returns.
                                    val result = FileUtil.saveBitmap(mContext, resource, "${resource}.JPEG")
                                    if (result) {
                                        ToastUtils.show("保存成功，发给微信好友吧")
                                    } else {
                                        ToastUtils.show("保存失败")
                                    }
                                }
                            })
                        }
                    }
            }
        }
    }

    /**
     * A value of 2 means the user left for the market and has now come back, so the reward is
     * requested once. The value is reset to 0 on every start, so a later return does not ask
     * again.
     */
    override fun onStart() {
        super.onStart()
        if (isJumpMarket == 2) {
            mViewModel.getCommentReward()
        }
        isJumpMarket = 0
    }

    /**
     * The change from 1 to 2 happens here, because going to the market stops this activity before
     * the next onStart.
     */
    override fun onStop() {
        if (isJumpMarket == 1) {
            isJumpMarket = 2
        }
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The bus subscriptions end with this screen; a recreated one subscribes again.
        mViewModel.mCompositeDisposable.clear()
    }
}
