/*
 * Drives a VIP membership screen. It shows member benefits and recent members, pages a two-column
 * grid of VIP-only goods, and takes the user through buying membership by WeChat Pay or Alipay. At
 * start it asks VipViewModel for VIP info and the first goods page, and its observers fill the
 * views, the adapters, button_info, red_info and the paging counters. A purchase goes from a
 * PayWayDialog choice through OnDialogClick, which stores curPayWay and calls toBuyVip. The
 * buyVipData observer then reads curPayWay to start the matching payment. A WeChat result arrives
 * later on RxBus, matched by the shared payStatus flag, while an Alipay result comes back through
 * a callback; both success paths mark the login data as VIP, reload info and page 1, and show a
 * reward dialog when red_info is set.
 */
package com.teltatia.menstruation.ui.activity.vip

import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.teltatia.menstruation.R
import com.teltatia.menstruation.isAndroidReview
import com.teltatia.menstruation.kefuWebUrl
import com.teltatia.menstruation.payStatus
import com.teltatia.menstruation.adapter.VipGoodsAdapter
import com.teltatia.menstruation.adapter.ViperInfoAdapter
import com.teltatia.menstruation.data.ButtonInfoBean
import com.teltatia.menstruation.data.UserListBean
import com.teltatia.menstruation.data.VipDetailResponse
import com.teltatia.menstruation.data.VipGoodsListResponse
import com.teltatia.menstruation.data.VipOrderResponse
import com.teltatia.menstruation.data.VipRedInfoBean
import com.teltatia.menstruation.event.WeChatPayEvent
import com.teltatia.menstruation.ui.activity.main.MainActivity
import com.teltatia.menstruation.ui.activity.vipGoodsDetail.VipGoodsDetailActivity
import com.teltatia.menstruation.ui.activity.web.WebPageActivity
import com.teltatia.menstruation.ui.base.BaseActivity
import com.teltatia.menstruation.ui.base.BaseAdapter
import com.teltatia.menstruation.ui.base.CreateDialog
import com.teltatia.menstruation.ui.base.OnDialogClickListener
import com.teltatia.menstruation.ui.dialog.BuyVipDialog
import com.teltatia.menstruation.ui.dialog.PayWayDialog
import com.teltatia.menstruation.ui.dialog.VipRewardDialog
import com.teltatia.menstruation.utils.AlipayUtil
import com.teltatia.menstruation.utils.CommonUtils
import com.teltatia.menstruation.utils.GlideImageLoader
import com.teltatia.menstruation.utils.RxBus
import com.teltatia.menstruation.utils.ToastUtils
import com.teltatia.menstruation.utils.UserInfoUtils
import com.teltatia.menstruation.utils.WxPayUtil
import io.reactivex.disposables.Disposable
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * Acts as the OnDialogClickListener for every dialog shown through mDialog, so all dialog buttons
 * end in OnDialogClick.
 */
class VipActivity : BaseActivity<VipViewModel>(), OnDialogClickListener {
    /**
     * Set in OnDialogClick right before toBuyVip; while it is still 0 the buyVipData observer
     * takes neither payment branch.
     */
    private var curPayWay = 0 //当前选择的支付方式：1-微信，2-支付宝
    /**
     * Reward info from the latest order response, kept until the payment result so the reward
     * dialog can show it.
     */
    private var red_info: VipRedInfoBean? = null
    private var gridLayoutManager: GridLayoutManager? = null
    /**
     * True only while the scroll view sits exactly at its bottom; gates paging in onLoadMore and
     * is reset once a page is requested.
     */
    private var isScrollBottom = false
    var viperInfoAdapter: ViperInfoAdapter? = null
    var user_list: MutableList<UserListBean>? = null
    var vipGoodsAdapter: VipGoodsAdapter? = null
    /**
     * 1 when the server reports more goods pages; any other value stops paging.
     */
    var vipGoodsHasMore = 0
    /**
     * Page number from the last goods response; the next request asks for this plus one.
     */
    var currVipGoodsPag = 0
    /**
     * One CreateDialog reused for every dialog: each use sets the dialog, optional arguments and
     * this activity as listener before showDialog.
     */
    var mDialog: CreateDialog? = null
    /**
     * Filled by the vipInfoData observer; until then a non-VIP tapping a goods item gets no
     * purchase dialog.
     */
    var button_info: ButtonInfoBean? = null

    override fun setLayoutId(): Int {
        return R.layout.activity_vip
    }

    /**
     * initData must run before initListener: it creates the adapters, and initListener attaches
     * the goods click listener through vipGoodsAdapter?., which would be skipped silently on null.
     */
    override fun init(savedInstanceState: Bundle?) {
        initData()
        initToolbar()
        initListener()
    }

    private fun initListener() {
        mViewModel?.apply {
            // Handles the order created by toBuyVip, choosing the payment path from curPayWay.
            buyVipData.observe(this@VipActivity, Observer<VipOrderResponse> { response ->
                if (curPayWay == 1) { //vip升级微信支付
                    response.pay_info?.apply {
                        // Marks a WeChat payment as pending; the RxBus handler below acts on a
                        // WeChatPayEvent only while payStatus is 3.
                        payStatus = 3
                        red_info = response.red_info
                        // Fixes packageX to the Sign=WXPay value that WeChat's app pay request
                        // expects, then hands the pay info to WxPayUtil.
                        WxPayUtil().commonPay(this.apply { packageX = "Sign=WXPay" })
                    }
                } else if (curPayWay == 2) { //支付宝
                    red_info = response.red_info
                    // The Alipay path needs ali_payinfo and its orderString in the response;
                    // either being null throws here.
                    aliPay(response.ali_payinfo!!.orderString!!)
                }
            })
            // Refreshes illustrations, the member list and the upgrade controls each time VIP info
            // arrives.
            vipInfoData.observe(this@VipActivity, Observer<VipDetailResponse> { response ->
                response.vip_info.apply {
                    val goods_left_url = this.goods_left_url
                    val goods_right_url = this.goods_right_url
                    // Stored for the BuyVipDialog opened from a goods click.
                    this@VipActivity.button_info = this.button_info
                    GlideImageLoader().displayImage(mContext, goods_left_url, findViewById(R.id.ivIllustrateLeft))
                    GlideImageLoader().displayImage(mContext, goods_right_url, findViewById(R.id.ivIllustrateRight))
                    // Stops any running scale animation first; only the non-VIP branch below
                    // restarts it, so a VIP gets still buttons.
                    findViewById<TextView>(R.id.btnVipUpgrade).clearAnimation()
                    findViewById<TextView>(R.id.btnUpgradeVip2).clearAnimation()
                }
                // Copies the members into user_list and reloads the adapter from it, replacing
                // rather than appending.
                response.user_list.apply {
                    user_list?.clear()
                    user_list?.addAll(this)
                    viperInfoAdapter?.clear()
                    viperInfoAdapter?.addItems(user_list)
                }
                // Without login data nothing below runs, and the buttons keep their layout state.
                UserInfoUtils.getLoginData()?.apply {
                    //是否升级
                    if (this.is_vip) {
                        // A VIP sees no upgrade buttons or discount banners and gets the wider
                        // support icon.
                        findViewById<TextView>(R.id.btnVipUpgrade).visibility = View.GONE
                        findViewById<TextView>(R.id.btnUpgradeVip2).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.llVipDiscount).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.llVipNew).visibility = View.GONE

                        (findViewById<ImageView>(R.id.ivKefu).layoutParams as RelativeLayout.LayoutParams).width =
                            CommonUtils.dpToPx(74f)
                        findViewById<ImageView>(R.id.ivKefu).setImageResource(R.mipmap.vip_kefu)

                    } else {
                        (findViewById<ImageView>(R.id.ivKefu).layoutParams as RelativeLayout.LayoutParams).width =
                            CommonUtils.dpToPx(60f)
                        findViewById<ImageView>(R.id.ivKefu).setImageResource(R.mipmap.kefu)

                        findViewById<TextView>(R.id.btnVipUpgrade).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.btnUpgradeVip2).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.llVipDiscount).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.llVipNew).visibility = View.VISIBLE

                        findViewById<TextView>(R.id.btnVipUpgrade).text = response.vip_info.button_info.title
                        // One animation instance drives both upgrade buttons, so they pulse
                        // together.
                        val animation =
                            AnimationUtils.loadAnimation(mContext, R.anim.btn_scale_anim)
                        findViewById<TextView>(R.id.btnVipUpgrade).startAnimation(animation)
                        // Both upgrade buttons open the same PayWayDialog, and only when
                        // isWxBind() returns true.
                        findViewById<TextView>(R.id.btnVipUpgrade).setOnClickListener {
                            if (isWxBind()) {
                                mDialog?.setDialog(PayWayDialog(mContext))
                                mDialog?.setOnDialogClickListener(this@VipActivity)
                                mDialog?.showDialog()
                            }

                        }

                        findViewById<TextView>(R.id.btnUpgradeVip2).text =
                            response.vip_info.button_info.title
                        findViewById<TextView>(R.id.btnUpgradeVip2).startAnimation(animation)
                        findViewById<TextView>(R.id.btnUpgradeVip2).setOnClickListener {
                            if (isWxBind()) {
                                mDialog?.setDialog(PayWayDialog(mContext))
                                mDialog?.setOnDialogClickListener(this@VipActivity)
                                mDialog?.showDialog()
                            }

                        }
                    }
                    // The limit text shows only for a non-VIP and only when limit_desc is
                    // non-empty; for example, a VIP with a limit_desc still gets both labels
                    // hidden.
                    if (!this.is_vip && !TextUtils.isEmpty(response.vip_info.button_info.limit_desc)) {
                        findViewById<TextView>(R.id.tvLimitTime).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvLimitTime).setTextColor(resources.getColor(R.color.white))
                        findViewById<TextView>(R.id.tvLimitTime2).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvLimitTime).text = response.vip_info.button_info.limit_desc
                        findViewById<TextView>(R.id.tvLimitTime2).text = response.vip_info.button_info.limit_desc
                    } else {
                        findViewById<TextView>(R.id.tvLimitTime).visibility = View.GONE
                        findViewById<TextView>(R.id.tvLimitTime2).visibility = View.GONE
                    }
                }
            })
            // Applies one page of VIP goods: page 1 resets the title, intro and list, and later
            // pages append.
            vipGoodsData.observe(this@VipActivity, Observer<VipGoodsListResponse> { response ->
                vipGoodsHasMore = response.has_more
                currVipGoodsPag = response.page_curr
                if (currVipGoodsPag == 1) {
                    if (response.sleep_intro_info.is_show) {
                        // img 的 src 为图片资源 id
                        val getter =
                            Html.ImageGetter { s ->
                                val resId = Integer.parseInt(s)
                                val drawable = resources.getDrawable(resId)
                                // Bounds run from x 5 to the intrinsic width plus 10 and from y 0
                                // to the intrinsic height plus 10; a 40 by 40 icon gets 5,0,50,50
                                // and is drawn 45 wide and 50 high.
                                drawable.setBounds(
                                    5,
                                    0,
                                    drawable.intrinsicWidth + 10,
                                    drawable.intrinsicHeight + 10
                                )
                                drawable
                            }
                        findViewById<TextView>(R.id.tvVipGoodsIntro).visibility = View.VISIBLE
                        // When isAndroidReview is set, fixed plain text replaces the HTML with the
                        // coin image.
                        if (isAndroidReview) { //审核模式
                            findViewById<TextView>(R.id.tvVipGoodsIntro).text = "只限VIP会员，享折扣+免邮"
                        } else {
                            // Appends a coin icon and the fixed coin-to-cash text to the server's
                            // left_intro.
                            findViewById<TextView>(R.id.tvVipGoodsIntro).text = Html.fromHtml(
                                response.sleep_intro_info.left_intro + "<img src='${R.mipmap.coin_icon5}'/>3000≈￥0.3",
                                getter,
                                null
                            )
                        }

                    } else {
                        findViewById<TextView>(R.id.tvVipGoodsIntro).visibility = View.GONE
                    }

                }

                // A null goods_list leaves the list and its section unchanged.
                response.goods_list?.apply {
                    if (currVipGoodsPag == 1) {
                        findViewById<TextView>(R.id.tvVipGoodsTitle).text = response.title
                        //清空列表
                        vipGoodsAdapter?.clear()
                        // Hides the whole goods section when the first page is empty.
                        findViewById<LinearLayout>(R.id.llVipGoods).visibility = if (this.size > 0) View.VISIBLE else View.GONE

                    }
                    vipGoodsAdapter?.addItems(this)
                }
            })
        }
        // Listens for WeChat pay results for as long as mCompositeDisposable holds the
        // subscription.
        RxBus.getInstance().toObservable(WeChatPayEvent::class.java).subscribe(object : io.reactivex.Observer<WeChatPayEvent> {
            override fun onSubscribe(d: Disposable) {
                mViewModel.mCompositeDisposable.add(d)
            }

            override fun onNext(userEvent: WeChatPayEvent) {
                // Events arriving while payStatus is not 3 are ignored; a failed result leaves
                // payStatus at 3.
                if (payStatus == 3) {
                    if (userEvent.isPaySuccess) {
                        payStatus = 0
                        // The vipInfoData observer reads is_vip from this login data, so setting
                        // it here decides which layout the reload shows.
                        UserInfoUtils.getLoginData()?.apply {
                            this.is_vip = true
                            //重新请求VIP信息
                            mViewModel.requestVipInfo()
                            mViewModel.requestVipList(1)
                        }
                        if (red_info != null) {
                            mDialog?.setDialog(VipRewardDialog(mContext))
                            val bundle = Bundle()
                            bundle.putString("red_gold_coin", red_info?.red_gold_coin)
                            bundle.putString("red_about_money", red_info?.red_about_money)
                            mDialog?.setArguments(bundle)
                            mDialog?.setOnDialogClickListener(this@VipActivity)
                            mDialog?.showDialog()
                        }
                    }
                }
            }

            // Errors and completion are ignored, so a failing bus stream just stops delivering
            // results.
            override fun onError(e: Throwable) {}
            override fun onComplete() {}
        })

        //滚动监听
        findViewById<NestedScrollView>(R.id.nsv).setOnScrollChangeListener { v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
            // 是NestedScrollView下的第一个 view，子类可能有多层，如有linlayout包裹着整个界面。
            val contentHeight = v.getChildAt(0).measuredHeight
            // Equality must be exact: content 3000 px tall in an 1800 px view counts as the bottom
            // only when scrollY is 1200.
            isScrollBottom = scrollY == contentHeight - v.measuredHeight
        }

        findViewById<XRecyclerView>(R.id.xrvVipShop).setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                // Pull refresh is disabled in initData; this only ends any refresh state.
                findViewById<XRecyclerView>(R.id.xrvVipShop).refreshComplete()
            }

            override fun onLoadMore() {
                if (isScrollBottom && vipGoodsHasMore == 1) {
                    // The last visible grid position minus 1 is compared with the adapter count;
                    // for example, 10 goods and a last visible position of 11 give 10, which
                    // requests the next page.
                    val lastVisiblePosition: Int = gridLayoutManager!!.findLastVisibleItemPosition() - 1
                    if (lastVisiblePosition == vipGoodsAdapter!!.itemCount) {
                        mViewModel.requestVipList(currVipGoodsPag + 1)
                        // Reset so that another request waits for the next scroll to the bottom.
                        isScrollBottom = false
                    }
                }
                // Ends the loading state whether or not a page was requested.
                findViewById<XRecyclerView>(R.id.xrvVipShop).loadMoreComplete()
            }
        })
        vipGoodsAdapter?.setOnItemClickListener(object : BaseAdapter.ItemClickListener {
            override fun onItemClick(position: Int) {
                UserInfoUtils.getLoginData()?.apply {
                    //如果已经是VIP，点击商品跳转到商品详情
                    if (this.is_vip) {
                        // Guards the lookup against an empty list; position is used unchanged as
                        // an index into mData.
                        if (vipGoodsAdapter?.mData != null && vipGoodsAdapter?.mData!!.size > 0) {
                            val goodsId = vipGoodsAdapter?.mData!![position].goods_id
                            val bundle = Bundle()
                            bundle.putString("goods_id", goodsId)
                            // goods_type 3 is passed with every goods id opened from this list.
                            bundle.putInt("goods_type", 3)
                            jumpToActivity(VipGoodsDetailActivity::class.java, bundle)
                        }
                    } else {
                        if (button_info != null) {
                            mDialog?.setDialog(BuyVipDialog(mContext))
                            val bundle = Bundle()
                            bundle.putString("button_title", button_info?.title)
                            bundle.putString("limit_desc", button_info?.limit_desc)
                            mDialog?.setArguments(bundle)
                            mDialog?.setOnDialogClickListener(this@VipActivity)
                            mDialog?.showDialog()
                        }
                    }


                }
            }

        })
        //客服
        findViewById<ImageView>(R.id.ivKefu).setOnClickListener {
            val bundle = Bundle()
            // Opens the support page at kefuWebUrl in WebPageActivity.
            bundle.putString("web_url", kefuWebUrl)
            jumpToActivity(WebPageActivity::class.java, bundle)
        }
        findViewById<ImageView>(R.id.ivBackHome).setOnClickListener {
            // Returns to MainActivity on its home page and closes this screen.
            val intent = Intent(mContext, MainActivity::class.java)
            intent.putExtra("showPage", "home")
            startActivity(intent)
            finish()
        }
    }

    private fun initToolbar() {
        findViewById<TextView>(R.id.tbTitle).text = "VIP特价专区"
        findViewById<TextView>(R.id.tbTitle).setTextColor(resources.getColor(R.color.white))
        findViewById<Toolbar>(R.id.toolBar).setNavigationIcon(R.mipmap.white_back_icon)
        findViewById<Toolbar>(R.id.toolBar).setNavigationOnClickListener { v: View? -> finish() }
    }

    private fun initData() {
        // The dialog host and lists are built before any request, so the observers find their
        // adapters ready.
        mDialog = CreateDialog(this)
        user_list = ArrayList()
        initVipMembersBg()
        viperInfoAdapter =
            ViperInfoAdapter(mContext, ArrayList())
        vipGoodsAdapter = VipGoodsAdapter(mContext, ArrayList())
        findViewById<RecyclerView>(R.id.rvViperInfo).layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rvViperInfo).adapter = viperInfoAdapter
        // Only load-more is enabled; paging is driven by onLoadMore in initListener.
        findViewById<XRecyclerView>(R.id.xrvVipShop).setPullRefreshEnabled(false)
        findViewById<XRecyclerView>(R.id.xrvVipShop).setLoadingMoreEnabled(true)
        // Two vertical columns; onLoadMore reads this manager for the last visible position.
        gridLayoutManager = GridLayoutManager(mContext, 2, RecyclerView.VERTICAL, false)
        findViewById<XRecyclerView>(R.id.xrvVipShop).layoutManager = gridLayoutManager
        findViewById<XRecyclerView>(R.id.xrvVipShop).adapter = vipGoodsAdapter
        findViewById<TextView>(R.id.btnVipUpgrade).clearAnimation()
        findViewById<TextView>(R.id.btnUpgradeVip2).clearAnimation()

        // Without login data nothing is requested, and the screen keeps only the static benefits
        // text.
        if (UserInfoUtils.getLoginData() != null) {
            mViewModel.requestVipInfo()
            mViewModel.requestVipList(1)
        }
    }

    /**
     * AlipayUtil takes the order string and this activity; confirmPay starts payment only after
     * the result callback is set.
     */
    private fun aliPay(orderString: String) {
        val aliPayUtil = AlipayUtil(orderString, this)
        aliPayUtil.setAliPayResult(object : AlipayUtil.AliPayResult {
            override fun paySuccess() {
                // Mirrors the WeChat success path in the RxBus handler, without any payStatus
                // check.
                UserInfoUtils.getLoginData()?.apply {
                    this.is_vip = true
                    //重新请求VIP信息
                    mViewModel.requestVipInfo()
                    mViewModel.requestVipList(1)
                }
                // red_info comes from this order's response in the buyVipData observer.
                if (red_info != null) {
                    mDialog?.setDialog(VipRewardDialog(mContext))
                    val bundle = Bundle()
                    bundle.putString("red_gold_coin", red_info?.red_gold_coin)
                    bundle.putString("red_about_money", red_info?.red_about_money)
                    mDialog?.setArguments(bundle)
                    mDialog?.setOnDialogClickListener(this@VipActivity)
                    mDialog?.showDialog()
                }
            }

            override fun payFailed(failed: String?) {
                // Failure only shows a toast; curPayWay and red_info keep their values.
                ToastUtils.show("支付失败")
            }
        })
        aliPayUtil.confirmPay()
    }

    /**
     * Fills the fixed nine-item benefits text; each coin image is an inline resource id resolved
     * by the getter.
     */
    private fun initVipMembersBg() {
        findViewById<TextView>(R.id.tvVipTitle).text = "会员九大权益"
        // img 的 src 为图片资源 id
        val getter =
            Html.ImageGetter { s ->
                val resId = Integer.parseInt(s)
                val drawable = resources.getDrawable(resId)
                // Unlike the goods intro getter, the bounds use the plain intrinsic size, so a 40
                // wide icon spans x 5 to 40 and is shown 35 wide.
                drawable.setBounds(5, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                drawable
            }
        // Html.fromHtml turns the literal into styled text, with br tags for line breaks and big
        // font tags for larger highlighted amounts.
        findViewById<TextView>(R.id.tvVipContent).text = Html.fromHtml(
            "1、0.2元秒杀商品专区，VIP专享0元免费拿，不限购，不限秒杀，每次节省￥0.2元，全年轻松可省<big><font color='#E7CCA8'>￥365元</font></big><br>" +
                    "2、0.2元秒杀专区、今日上新专区、补贴专区，所有商品购买页，每天第一单购物返现，VIP翻三倍，每次多奖<img src='${R.mipmap.coin_icon2}'/>2000，全年可得<big><font color='#E7CCA8'><img src='${R.mipmap.coin_icon2}'/>1460000≈￥146元</font></big></br>" +
                    "<br>3、VIP特价专区只限VIP购买，全国免邮，全场1折起，同时享购物返现，每天第一单奖<img src='${R.mipmap.coin_icon2}'/>3000，全年购物省钱又赚钱，价值<big><font color='#E7CCA8'>3798元</font></big></br>" +
                    "<br>4、VIP会员每日签到翻三倍，全年可得<img src='${R.mipmap.coin_icon2}'/>15600，全年签到赚<big><font color='#E7CCA8'>￥1.56元</font></big></br>" +
                    "<br>5、VIP会员全天早餐、午餐、晚餐、夜宵按时吃饭打卡健康生活，奖励翻三倍，全年可赚<img src='${R.mipmap.coin_icon2}'/><big><font color='#E7CCA8'>175200≈￥17.52元</font></big></br>" +
                    "<br>6、VIP会员做看视频任务奖励翻三倍，全年可赚<img src='${R.mipmap.coin_icon2}'/><big><font color='#E7CCA8'>262800≈￥26.28元</font></big>。</br>" +
                    "<br>7、VIP会员专享一对一客户服务</br>" +
                    "<br>8、VIP会员提现没有限制，不限次数，不看广告</br>" +
                    "<br>9、VIP会员按时吃饭打卡、签到打卡没有广告，不看视频</br>"
            , getter, null)
    }

    /**
     * Resolves VipViewModel through Koin's getViewModel.
     */
    override fun initVM(): VipViewModel {
        return getViewModel()
    }

    /**
     * Every dialog opened here reports button clicks to this method; v must be non-null, and for
     * btnPay the bundle must be non-null.
     */
    override fun OnDialogClick(position: Int, v: View?, bundle: Bundle?) {
        when (v!!.id) {
            R.id.btnPay -> { //升级vip弹窗选择了支付方式
                // A missing payWay key counts as WeChat (1).
                val payWay = bundle!!.getInt("payWay", 1)
                if (payWay == 1) { //微信支付
                    // WeChat requires isWxBind() to return true, while Alipay goes ahead without
                    // that check.
                    if (isWxBind()) {
                        curPayWay = payWay
                        //先调起支付
                        mViewModel.toBuyVip(payWay)
                    }
                } else if (payWay == 2) { //支付宝
                    curPayWay = payWay
                    mViewModel.toBuyVip(payWay)
                }
            }
            // Opens the pay-way choice, the same path as the upgrade buttons.
            R.id.btnUpgradeVip -> { //购买vip按钮
                if (isWxBind()) {
                    mDialog?.setDialog(PayWayDialog(mContext))
                    mDialog?.setOnDialogClickListener(this@VipActivity)
                    mDialog?.showDialog()
                }
            }
            // Opens MainActivity on its my page and closes this screen.
            R.id.btnVipReward -> { //去看看
                val intent = Intent(this, MainActivity::class.java)
                intent.putExtra("showPage", "my")
                startActivity(intent)
                finish()
            }

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The bus subscriptions end with this screen; a recreated one subscribes again.
        mViewModel.mCompositeDisposable.clear()
    }
}
