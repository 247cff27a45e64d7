/*
 * Lists the user's goods orders under four status tabs, loads them page by page through the view
 * model, and lets an unpaid order be paid again with WeChat or Alipay. init runs initData, which
 * builds the list, adapter, dialog and tabs, reads the launch bundle, requests page 1 and
 * subscribes to WeChat pay events, and then initListener, which attaches the LiveData observers
 * and view listeners. A payment goes from an item click, which stores payOrderId and
 * secondSaveMoney, to the pay-way dialog, to OnDialogClick, which stores curPayWay and calls
 * toPay, and then to the secondPayData observer, which starts the chosen SDK. On success the
 * activity relaunches itself with the saved amount and finishes. order_list collects every loaded
 * page, and currentPage and has_more decide whether load-more asks for another page.
 */
package com.teltatia.menstruation.ui.activity.goodsOrder

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.tabs.TabLayout
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.teltatia.menstruation.kefuWebUrl
import com.teltatia.menstruation.payStatus
import com.teltatia.menstruation.R
import com.teltatia.menstruation.adapter.GoodsOrderAdapter
import com.teltatia.menstruation.data.OrderListBean
import com.teltatia.menstruation.event.WeChatPayEvent
import com.teltatia.menstruation.ui.activity.main.MainActivity
import com.teltatia.menstruation.ui.activity.web.WebPageActivity
import com.teltatia.menstruation.ui.base.BaseActivity
import com.teltatia.menstruation.ui.base.BaseAdapter
import com.teltatia.menstruation.ui.base.CreateDialog
import com.teltatia.menstruation.ui.base.OnDialogClickListener
import com.teltatia.menstruation.ui.dialog.CommonUseDialog
import com.teltatia.menstruation.ui.dialog.PayWayDialog
import com.teltatia.menstruation.utils.AlipayUtil
import com.teltatia.menstruation.utils.CommonUtils
import com.teltatia.menstruation.utils.RxBus
import com.teltatia.menstruation.utils.ToastUtils
import com.teltatia.menstruation.utils.UserInfoUtils
import com.teltatia.menstruation.utils.WxPayUtil
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_goods_order.*
import org.koin.androidx.viewmodel.ext.android.getViewModel
import kotlin.math.abs

/**
 * Acts as the click listener for both PayWayDialog and CommonUseDialog, and OnDialogClick tells
 * the two apart by the clicked view's id.
 */
class GoodsOrderActivity : BaseActivity<GoodsOrderViewModel>(), OnDialogClickListener {
    /**
     * The tab index is also passed to requestGoodsOrder as the order type, and at start it is
     * taken from the bundle's orderType.
     */
    private var currentTabPosition = 0
    /**
     * Set when a pending order is clicked and read in OnDialogClick; while it is null, toPay is
     * not called.
     */
    private var payOrderId: String? = null

    private var goodsOrderAdapter: GoodsOrderAdapter? = null
    /**
     * Holds all pages loaded so far, and the adapter is refilled from it after every response.
     */
    private var order_list: MutableList<OrderListBean>? = null
    private var mDialog: CreateDialog? = null

    private var orderType = 0

    /**
     * Stops the saved-money dialog from showing again, because the observer fires on every page
     * load.
     */
    private var popupShow = false
    /**
     * Read from the bundle; 0 turns the saved-money dialog off, and 3 always selects the reward
     * version.
     */
    private var goods_type = 0
    private var saveMoney: String? = null

    /**
     * 1 means WeChat and 2 means Alipay; the secondPayData observer reads it to choose the SDK.
     */
    private var curPayWay: Int = 0

    private var secondSaveMoney = 0.0

    private var currentPage = 0
    /**
     * 1 means the server has more pages; onLoadMore checks this before asking for the next one.
     */
    private var has_more = 0

    override fun setLayoutId(): Int {
        return R.layout.activity_goods_order
    }

    /**
     * initData must run first, because initListener dereferences goodsOrderAdapter with !! and
     * adds the tab listener only after the first tab has been selected.
     */
    override fun init(savedInstanceState: Bundle?) {
        initData()
        initToolbar()
        initListener()
    }


    private fun initListener() {
        mViewModel?.run {
            goodsOrderData.observe(this@GoodsOrderActivity, Observer {
                currentPage = it.page_curr
                has_more = it.has_more
                // An empty page hides the list and shows the empty view.
                if (it.order_list.size == 0) {
                    llNoGoods.visibility = View.VISIBLE
                    rvGoodsOrder.visibility = View.GONE
                } else {
                    llNoGoods.visibility = View.GONE
                    rvGoodsOrder.visibility = View.VISIBLE
                    // Page 1 comes from a refresh or a tab change, so the list is cleared; later
                    // pages are appended, and the adapter is cleared and refilled with the whole
                    // list.
                    if (currentPage == 1) { //第一页
                        order_list?.clear()
                    }
                    order_list?.addAll(it.order_list)
                    goodsOrderAdapter?.clear()
                    goodsOrderAdapter?.addItems(order_list)
                }

                // A non-empty tip text is shown in the scrolling notice bar; otherwise the bar is
                // hidden.
                if (!it.tip_titles.isNullOrEmpty()) {
                    ll_notification.visibility = View.VISIBLE
                    mtv_notification.text = it.tip_titles
                    mtv_notification.startScroll()
                } else {
                    ll_notification.visibility = View.GONE
                }

                val exchange_day_num = it.exchange_day_num //兑换天数
                val free_day_num = it.free_day_num //免费天数
                val seckill_day_num = it.seckill_day_num //秒杀卡天数
                val vip_day_num = it.vip_day_num //vip卡天数
                // The dialog appears only when goods_type is nonzero, it has not yet been shown,
                // exchange_day_num is positive and a saved amount came in the bundle.
                if (goods_type != 0 && !popupShow && exchange_day_num > 0 && !saveMoney.isNullOrEmpty()) {
                    // Example: goods_type 1 with exchange_day_num 5 shows only the shipping
                    // notice, while goods_type 1 with 2, or goods_type 3 with any count, shows the
                    // reward dialog.
                    if (goods_type != 3 && exchange_day_num > 2) { //只提示发货时间，否则提示去领奖励
                        val commonMsg = CommonUseDialog(this@GoodsOrderActivity)
                        mDialog?.run {
                            setDialog(commonMsg)
                            val bundle = Bundle()
                            bundle.putString("commonTitle", "本单节省￥${saveMoney}元")
                            bundle.putString("commonContent", "发货时间周一到周五工作日，请耐心等待")
                            bundle.putString("commonBtn", "知道了")
                            setArguments(bundle)
                            setOnDialogClickListener(this@GoodsOrderActivity)
                            showDialog()
                        }
                        // The button animation starts after showDialog has put the dialog on
                        // screen.
                        commonMsg.showBtnAnim()
                        popupShow = true
                    } else {
                        val commonMsg = CommonUseDialog(this@GoodsOrderActivity)
                        mDialog?.run {
                            setDialog(commonMsg)
                            val bundle = Bundle()
                            bundle.putString("commonTitle", "本单节省￥${saveMoney}元")
                            // VIP users see the triple coin reward text; non-VIP users, and users
                            // with no login data, see the base reward text.
                            if (UserInfoUtils.loginData != null) {
                                if (UserInfoUtils.loginData!!.is_vip) {
                                    bundle.putString(
                                        "commonContent",
                                        "发货时间周一到周五工作日，每天第1单您是VIP获得3000金币≈￥0.3元"
                                    )
                                } else {
                                    bundle.putString(
                                        "commonContent",
                                        "发货时间周一到周五工作日，每天第1单再奖励1000金币≈￥0.1元（VIP奖三倍）"
                                    )
                                }
                            } else {
                                bundle.putString(
                                    "commonContent",
                                    "发货时间周一到周五工作日，每天第1单再奖励1000金币≈￥0.1元（VIP奖三倍）"
                                )
                            }

                            bundle.putString("commonBtn", "点击去领奖励")
                            // type 1 makes the tv_btn click in OnDialogClick open the sign page.
                            bundle.putInt("type", 1)
                            setArguments(bundle)
                            setOnDialogClickListener(this@GoodsOrderActivity)
                            showDialog()
                            commonMsg.showBtnAnim()
                        }
                        popupShow = true
                    }
                }
            })
            secondPayData.observe(this@GoodsOrderActivity, Observer {
                if (curPayWay == 1) {
                    it.pay_info?.run {
                        WxPayUtil().apply {
                            // packageX is set on the pay info before commonPay uses it; payStatus
                            // 5 marks a re-pay in progress, so the WeChatPayEvent handler acts on
                            // this payment only.
                            this@run.packageX = "Sign=WXPay"
                            commonPay(this@run)
                            payStatus = 5
                        }
                    }
                } else if (curPayWay == 2) {
                    // Alipay takes the server-signed order string from ali_payinfo.
                    val order = it.ali_payinfo.orderString
                    aliPay(order)
                }

            })
        }

        tablayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            // Choosing a tab reloads page 1 for that tab's order type; reselecting the same tab
            // does nothing.
            override fun onTabSelected(tab: TabLayout.Tab) {
                currentTabPosition = tab.position
                mViewModel.requestGoodsOrder(1, currentTabPosition)
            }
        })

        rvGoodsOrder.setLoadingListener(object : XRecyclerView.LoadingListener{
            override fun onRefresh() {
                // The refresh indicator is stopped as soon as the request is sent, without waiting
                // for the response.
                mViewModel.requestGoodsOrder(1, currentTabPosition)
                rvGoodsOrder.refreshComplete()
            }

            override fun onLoadMore() {
                // loadMoreComplete runs whether or not a request is made, so the footer resets
                // even on the last page.
                if (has_more == 1) {
                    //上拉加载更多
                    mViewModel.requestGoodsOrder(currentPage + 1, currentTabPosition)
                }
                rvGoodsOrder.loadMoreComplete();
            }
        })

        goodsOrderAdapter!!.setOnItemClickListener(object : BaseAdapter.ItemClickListener {
            override fun onItemClick(position: Int) {
                order_list?.run {
                    if (size > 0) {
                        // status is a numeric string: 1 opens payment, 2 does nothing and 5 shows
                        // an expired toast.
                        if (this[position].status.toInt() == 1) { //待支付
                            // The WeChat bind check also applies to Alipay at this step, because
                            // it runs before a pay way is picked.
                            if (isWxBind()) {
                                payOrderId = this[position].order_id
                                // Saved amount = price − pay_price + pre_logistics_cost −
                                // logistics_cost; for example 10 − 7.5 + 5 − 3 = 4.5, which is
                                // later shown as an absolute value with two decimals.
                                secondSaveMoney = this[position].price.toDouble() - this[position].pay_price.toDouble() + this[position].pre_logistics_cost.toDouble() - this[position].logistics_cost.toDouble()
                                mDialog?.run {
                                    setDialog(PayWayDialog(this@GoodsOrderActivity.mContext))
                                    setOnDialogClickListener(this@GoodsOrderActivity)
                                    showDialog()
                                }
                            }
                        } else if (this[position].status.toInt() == 2) {  //待发货
                        }
                        else if (this[position].status.toInt() == 5) {  //已失效
                            ToastUtils.show("这个商品订单已失效")
                        }
                    }
                }
            }
        })

        // The left, right and home buttons each open MainActivity on a different page ("sign",
        // "my", "home") and close this screen.
        tvLeftBtn.setOnClickListener {
            var intent = Intent(this, MainActivity::class.java)
            intent.putExtra("showPage", "sign")
            startActivity(intent)
            finish()
        }

        tvRightBtn.setOnClickListener {
            var intent = Intent(this, MainActivity::class.java)
            intent.putExtra("showPage", "my")
            startActivity(intent)
            finish()
        }

        btn_back_home.setOnClickListener {
            val intent = Intent(mContext, MainActivity::class.java)
            intent.putExtra("showPage", "home")
            startActivity(intent)
            finish()
        }

        // Opens the customer-service URL in the in-app web page.
        iv_kefu.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("web_url", kefuWebUrl)
            jumpToActivity(WebPageActivity::class.java, bundle)
        }
    }

    /**
     * A successful Alipay payment relaunches this activity with the saved amount and finishes this
     * one; a failure only shows a toast.
     */
    private fun aliPay(order: String) {
        AlipayUtil(order, this).apply {
            setAliPayResult(object : AlipayUtil.AliPayResult {
                override fun paySuccess() {
                    val bundle = Bundle()
                    bundle.putString("save_money", CommonUtils.format2Decimal(abs(secondSaveMoney)))
                    jumpToActivity(GoodsOrderActivity::class.java, bundle)
                    finish()
                }

                override fun payFailed(failed: String?) {
                    ToastUtils.show("支付失败")
                }
            })
            confirmPay()
        }

    }

    private fun initToolbar() {
        tbTitle.text = "商品订单"
        toolBar.run {
            setNavigationIcon(R.mipmap.icon_fanhui)
            setNavigationOnClickListener { finish() }
        }
    }

    private fun initData() {
        order_list = mutableListOf()
        popupShow = false
        mDialog = CreateDialog(this)
        goodsOrderAdapter = GoodsOrderAdapter(mContext, mutableListOf())
        // The tab order must match the order-type values, because tab positions are sent to
        // requestGoodsOrder as they are.
        val tablist = arrayOf("全部","待支付","待发货","已发货")

        for (tab in tablist){
            tablayout.addTab(tablayout.newTab().setText(tab))
        }

        tablayout.run {
            tabMode = TabLayout.MODE_FIXED
            tabGravity = TabLayout.GRAVITY_FILL
        }

        rvGoodsOrder.apply {
            layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
            adapter = goodsOrderAdapter
        }

        // save_money defaults to "", which with goods_type 0 keeps the saved-money dialog from
        // showing.
        getBundle()?.run {
            saveMoney = getString("save_money", "")
            orderType = getInt("orderType", 0)
            currentTabPosition = orderType
            goods_type = getInt("goods_type", 0)
        }

        // The request is made here because the tab listener is not attached yet, so selectTab
        // below does not send a second request.
        mViewModel.requestGoodsOrder(1, currentTabPosition)
        tablayout.run {
            selectTab(tablayout.getTabAt(currentTabPosition))
        }

        // VIP users get the wider VIP customer-service icon; with no login data the icon stays as
        // laid out.
        val loginData = UserInfoUtils.loginData
        if (loginData != null) {
            if (loginData.is_vip) {
                (iv_kefu.layoutParams as RelativeLayout.LayoutParams).width = CommonUtils.dpToPx(74F)
                iv_kefu.setImageResource(R.mipmap.vip_kefu)
            } else {
                (iv_kefu.layoutParams as RelativeLayout.LayoutParams).width = CommonUtils.dpToPx(60F)
                iv_kefu.setImageResource(R.mipmap.kefu)
            }
        }

        // The subscription's disposable goes into the view model's composite, which onDestroy
        // clears.
        RxBus.getInstance().toObservable(WeChatPayEvent::class.java).subscribe(object : io.reactivex.Observer<WeChatPayEvent> {
            override fun onComplete() {

            }

            override fun onSubscribe(d: Disposable) {
                mViewModel.mCompositeDisposable.add(d)
            }

            override fun onNext(userEvent: WeChatPayEvent) {
                // Only events that arrive while the re-pay flag is set are handled; success resets
                // the flag, and a failed payment leaves it set.
                if (payStatus == 5) {
                    if (userEvent.isPaySuccess) {
                        payStatus = 0
                        val bundle = Bundle()
                        bundle.putString("save_money", CommonUtils.format2Decimal(abs(secondSaveMoney)))
                        jumpToActivity(GoodsOrderActivity::class.java, bundle)
                        finish()
                    }
                }
            }

            override fun onError(e: Throwable) {

            }
        })
    }

    /**
     * btnPay comes from PayWayDialog and tv_btn from CommonUseDialog.
     */
    override fun OnDialogClick(position: Int, v: View?, bundle: Bundle?) {
        when (v!!.id) {
            R.id.btnPay -> {
                // If the bundle has no payWay, WeChat (1) is assumed.
                val payWay = bundle!!.getInt("payWay", 1)
                if (payWay == 1) {
                    // WeChat requires a bound WeChat account before toPay is called; Alipay goes
                    // straight to toPay.
                    if (isWxBind()) {
                        curPayWay = payWay
                        payOrderId?.run {
                            mViewModel.toPay(this, curPayWay)
                        }
                    }
                } else if (payWay == 2) {
                    curPayWay = payWay
                    payOrderId?.run {
                        mViewModel.toPay(this, curPayWay)
                    }
                }
            }
            R.id.tv_btn -> {
                // Only the reward dialog puts type 1 in the bundle, so the plain shipping notice
                // just closes.
                if (bundle!!.getInt("type") == 1) { //跳转签到页
                    val intent = Intent(this, MainActivity::class.java)
                    intent.putExtra("showPage", "sign")
                    startActivity(intent)
                    finish()
                }
            }
        }
    }

    override fun initVM(): GoodsOrderViewModel {
        // The view model is resolved through Koin.
        return getViewModel()
    }

    override fun onDestroy() {
        super.onDestroy()
        rvGoodsOrder?.run {
            // The XRecyclerView is destroyed together with the activity.
            destroy()
        }
        // The bus subscriptions end with this screen; a recreated one subscribes again.
        mViewModel.mCompositeDisposable.clear()
    }
}
