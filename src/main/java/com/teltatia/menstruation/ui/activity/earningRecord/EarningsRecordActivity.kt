/*
 * Shows a paged list of earnings records with a VIP coupon banner and a spinning package icon, and
 * runs a VIP purchase through WeChat Pay or Alipay. init sets up the adapter and the shared dialog
 * holder, asks for page 1, then registers view-model observers, scroll listeners, click handlers
 * and RxBus subscriptions. A purchase goes from VipDialog to PayWayDialog, then to OnDialogClick,
 * which stores curPayWay before calling buyVip; the buyVipData observer reads curPayWay to choose
 * the payment branch. Payment success, from the WeChat bus event or the Alipay callback, marks the
 * cached login as VIP, reloads page 1 and may show the reward dialog built from red_info.
 */
package com.teltatia.menstruation.ui.activity.earningRecord

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.jcodecraeer.xrecyclerview.XRecyclerView

import com.teltatia.menstruation.R
import com.teltatia.menstruation.adapter.EarningsRecordAdapter
import com.teltatia.menstruation.data.CouponInfoBean
import com.teltatia.menstruation.data.VipRedInfoBean
import com.teltatia.menstruation.event.WeChatLoginEvent
import com.teltatia.menstruation.event.WeChatPayEvent
import com.teltatia.menstruation.ui.activity.main.MainActivity
import com.teltatia.menstruation.ui.base.BaseActivity
import com.teltatia.menstruation.ui.base.CreateDialog
import com.teltatia.menstruation.ui.base.OnDialogClickListener
import com.teltatia.menstruation.ui.dialog.PayWayDialog
import com.teltatia.menstruation.ui.dialog.VipDialog
import com.teltatia.menstruation.ui.dialog.VipRewardDialog
import com.teltatia.menstruation.utils.AlipayUtil
import com.teltatia.menstruation.utils.CommonUtils
import com.teltatia.menstruation.utils.LogUtils
import com.teltatia.menstruation.utils.RxBus
import com.teltatia.menstruation.utils.ToastUtils
import com.teltatia.menstruation.utils.UserInfoUtils
import com.teltatia.menstruation.utils.WxPayUtil
import com.teltatia.menstruation.payStatus

import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_earnings_record.*

import org.koin.androidx.viewmodel.ext.android.getViewModel

//获取收益记录
class EarningsRecordActivity :BaseActivity<EarningsRecordViewModel>(),OnDialogClickListener{

    private lateinit var earningsRecordAdapter: EarningsRecordAdapter
    /**
     * Copied from the latest response; the value 1 lets onLoadMore request another page.
     */
    private var hasMore = 0
    /**
     * page_curr of the latest response, so load-more asks for currentPage + 1, for example page 3
     * after page 2.
     */
    private var currentPage = 0

    /**
     * One holder shared by every dialog here; each use swaps the content with setDialog and sets
     * arguments and listener before showDialog. It is created in initData, so the click handlers
     * need initData to have run.
     */
    private lateinit var mDialog: CreateDialog
    /**
     * Taken only from page-1 responses; it decides whether the coupon banner and the package icon
     * show.
     */
    private var coupon_info: CouponInfoBean?= null
    /**
     * Reward info from the last buy response, read after a payment succeeds.
     */
    private var red_info: VipRedInfoBean?= null
    /**
     * 1 means WeChat and 2 means Alipay. It must be set before buyVip so the buyVipData observer
     * picks the right branch.
     */
    private var curPayWay = 0
    private var vip_red_gold:String?=null
    private var vip_red_money:Double = 0.0

    //初始化VM实例
    override fun initVM(): EarningsRecordViewModel = getViewModel<EarningsRecordViewModel>()

    //传入Activity对应的布局文件id
    override fun setLayoutId(): Int = R.layout.activity_earnings_record

    /**
     * initData runs first because it initializes the lateinit adapter and mDialog that the
     * listeners use; its page-1 request can finish before the observers attach, since LiveData
     * hands its latest value to a new observer.
     */
    override fun init(savedInstanceState: Bundle?) {
        initData()
        initToolbar()
        initListener()
    }

    private fun initListener() {

        mViewModel?.apply {
            // Stores the fresh login data and reloads page 1 so the list and the coupon state
            // follow it.
            mLoginData.observe(this@EarningsRecordActivity, Observer {
                UserInfoUtils.setLoginData(it)
                mViewModel?.getEarningsRecordList(1)
            })

            earningsRecordList.observe(this@EarningsRecordActivity, Observer {
                val list = it.income_list
                hasMore = it.has_more
                currentPage = it.page_curr
                // Only page 1 clears the adapter and recomputes the coupon UI; later pages just
                // append to the list.
                if (currentPage == 1){
                    earningsRecordAdapter.clear()
                    coupon_info = it.coupon_info
                    if (coupon_info != null && coupon_info!!.is_show){
                        rl_vip_coupon.visibility = View.VISIBLE
                        val coupon_money = coupon_info!!.coupon_money
                        tv_vip_price.text = "￥$coupon_money"
                        tv_valid_time.text = "(有效期: ${coupon_info!!.expiry_date}天)"

                    }else  rl_vip_coupon.visibility = View.GONE
                    //给"领会员"地方设置旋转动画
                    iv_vip_package.clearAnimation()
                    // The animation was cleared just above, so a refresh that hides the icon
                    // leaves nothing spinning and a refresh that shows it restarts one clean
                    // rotation.
                    if (coupon_info != null && coupon_info!!.is_show){
                        val operatingAnim: Animation? =
                            AnimationUtils.loadAnimation(this@EarningsRecordActivity.mContext, R.anim.vip_package_rotate_anim)
                        iv_vip_package.visibility = View.VISIBLE
                        iv_vip_package.startAnimation(operatingAnim)
                    }else{
                        iv_vip_package.visibility = View.GONE
                    }

                }
                // After the clear on page 1 this replaces the list; on other pages it appends.
                earningsRecordAdapter.addItems(list)
            })

            // The same response type serves both payment ways, so curPayWay from OnDialogClick
            // decides which fields are read.
            buyVipData.observe(this@EarningsRecordActivity, Observer {
                if (curPayWay == 1){
                    val vip_info = it!!.pay_info
                    if (vip_info != null) {
                        val wxPayUtil = WxPayUtil()
                        // Sets the package field to the fixed value that a WeChat app-pay request
                        // uses before handing the order to WxPayUtil.
                        vip_info.packageX = "Sign=WXPay"
                        wxPayUtil.commonPay(vip_info)
                        // Marks a pending WeChat payment; the WeChatPayEvent handler below acts
                        // only while payStatus is 6.
                        payStatus = 6
                        red_info = it.red_info
                    }
                }else if (curPayWay == 2){
                    // red_info is kept for the reward dialog shown after payment.
                    red_info = it.red_info
                    // Alipay reports its result through the aliPay callback, not through the bus,
                    // so payStatus is not set here.
                    val mOrderString = it!!.ali_payinfo.orderString
                    aliPay(mOrderString)
                }
            })


        }

        // Pull-to-refresh reloads page 1. refreshComplete is called at once, not when the data
        // arrives, so the spinner stops before the response comes in.
        xrv_record_list.setLoadingListener(object : XRecyclerView.LoadingListener {
            override fun onRefresh() {
                mViewModel.getEarningsRecordList(1)
                xrv_record_list.refreshComplete()
            }

            override fun onLoadMore() {
                // has_more 为1时还有下一页
                if (hasMore == 1) {
                    mViewModel.getEarningsRecordList(currentPage + 1)
                }
                // Called even when no request was made, so the footer stops when hasMore is not 1.
                xrv_record_list.loadMoreComplete()
            }
        })

        // Both bottom buttons open MainActivity on the tab named by showPage and close this
        // screen.
        tvLeftBtn.setOnClickListener {
            val intent = Intent(this, MainActivity::class.java)
            intent.putExtra("showPage","sign")
            startActivity(intent)
            finish()
        }

        tvRightBtn.setOnClickListener {
            val intent = Intent(this, MainActivity::class.java)
            intent.putExtra("showPage","my")
            startActivity(intent)
            finish()
        }

        // The banner and the package icon both open VipDialog labelled from
        // buy_vip_info.button_info; nothing happens without cached login data.
        rl_vip_coupon.setOnClickListener {
            val loginData = UserInfoUtils.getLoginData()
            if (loginData != null && loginData.buy_vip_info != null){
                mDialog.setDialog(VipDialog(mContext))
                val bundle = Bundle()
                bundle.putString("title",loginData.buy_vip_info.button_info.title)
                bundle.putString("limit_desc",loginData.buy_vip_info.button_info.limit_desc)
                mDialog.setArguments(bundle)
                mDialog.setOnDialogClickListener(this)
                mDialog.showDialog()
            }
        }

        iv_vip_package.setOnClickListener {
            val loginData = UserInfoUtils.getLoginData()
            if (loginData != null && loginData.buy_vip_info != null){
                mDialog.setDialog(VipDialog(mContext))
                val bundle = Bundle()
                // A null title or limit_desc leaves that key out of the bundle.
                loginData.buy_vip_info.button_info.title?.let { it1 -> bundle.putString("title", it1) }
                loginData.buy_vip_info.button_info.limit_desc?.let { it1 -> bundle.putString("limit_desc", it1) }
                mDialog.setArguments(bundle)

                mDialog.setOnDialogClickListener(this)
                mDialog.showDialog()
            }
        }


        // Each bus subscription stores its disposable in the view model's composite, which
        // onDestroy clears. An authorized WeChat login sends its code to updateUserWx.
        RxBus.getInstance().toObservable(WeChatLoginEvent::class.java)
            .subscribe(object : io.reactivex.Observer<WeChatLoginEvent> {
                override fun onSubscribe(d: Disposable) {
                    mViewModel.mCompositeDisposable.add(d)
                }

                override fun onNext(userEvent: WeChatLoginEvent) {
                    LogUtils.i("RxBus", "EarningsActivity:onNext")
                    if (userEvent.isAuthorizedStatus) {
                        val code = userEvent.code
                        mViewModel.updateUserWx(code)
                    }
                }

                // Errors are ignored; under RxJava rules an error still ends this subscription.
                override fun onError(e: Throwable) {
                }

                override fun onComplete() {}
            })

        RxBus.getInstance().toObservable(WeChatPayEvent::class.java)
            .subscribe(object : io.reactivex.Observer<WeChatPayEvent>{
                override fun onSubscribe(d: Disposable) {
                    mViewModel.mCompositeDisposable.add(d)
                }

                override fun onNext(userEvent: WeChatPayEvent) {
                    // Acts only on a successful pay event while payStatus is 6, which the WeChat
                    // branch sets. Resetting it to 0 makes a repeated event do nothing.
                    if (payStatus == 6 && userEvent.isPaySuccess){
                        payStatus = 0
                        if (UserInfoUtils.getLoginData() != null){
                            // Marks the cached login as VIP and reloads page 1, which also
                            // recomputes the coupon banner.
                            UserInfoUtils.getLoginData()?.is_vip = true
                            mViewModel.getEarningsRecordList(1)
                        }

                        // The reward dialog appears only if the buy response carried red_info.
                        if (red_info != null && mDialog != null){
                            mDialog.setDialog(VipRewardDialog(mContext))
                            val bundle = Bundle()
                            bundle.putString("red_gold_coin",red_info?.red_gold_coin)
                            bundle.putString("red_about_money",red_info?.red_about_money)
                            mDialog.setArguments(bundle)
                            mDialog.setOnDialogClickListener(this@EarningsRecordActivity)
                            mDialog.showDialog()
                        }
                    }
                }

                override fun onError(e: Throwable) {

                }

                override fun onComplete() {

                }
            })

    }

    /**
     * Builds AlipayUtil from the server order string and this activity, registers the result
     * callback, then confirmPay starts the payment. Success repeats the WeChat success steps.
     */
    private fun aliPay(mOrderString: String) {
        val aliPayUtil = AlipayUtil(mOrderString,this)
        aliPayUtil.setAliPayResult(object : AlipayUtil.AliPayResult{
            override fun paySuccess() {
                if (UserInfoUtils.getLoginData() != null){
                    UserInfoUtils.getLoginData()?.is_vip = true
                    mViewModel.getEarningsRecordList(1)
                }

                if (red_info != null && mDialog != null){
                    mDialog.setDialog(VipRewardDialog(mContext))
                    val bundle = Bundle()
                    bundle.putString("red_gold_coin",red_info?.red_gold_coin)
                    bundle.putString("red_about_money",red_info?.red_about_money)
                    mDialog.setArguments(bundle)
                    mDialog.setOnDialogClickListener(this@EarningsRecordActivity)
                    mDialog.showDialog()
                }
            }

            // A failure only shows a toast; curPayWay and red_info keep their values until the
            // next buy.
            override fun payFailed(failed: String?) {
                ToastUtils.show("支付失败")
            }

        })
        aliPayUtil.confirmPay()
    }

    /**
     * The navigation button simply closes this screen, unlike the bottom buttons, which open
     * MainActivity.
     */
    private fun initToolbar() {
        tbTitle.text = "收益记录"
        toolBar.setNavigationIcon(R.mipmap.icon_fanhui)
        toolBar.setBackgroundColor(CommonUtils.getColor(R.color.white))
        toolBar.setNavigationOnClickListener {
            finish()
        }
    }

    /**
     * The adapter starts with an empty list that the first page-1 response fills.
     */
    private fun initData() {

        mDialog = CreateDialog(this)

        xrv_record_list.layoutManager = LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false)
        earningsRecordAdapter = EarningsRecordAdapter(mContext, ArrayList())
        xrv_record_list.adapter = earningsRecordAdapter

        mViewModel?.getEarningsRecordList(1)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (xrv_record_list != null){
            xrv_record_list.destroy()
        }
        // The bus subscriptions end with this screen; a recreated one subscribes again.
        mViewModel.mCompositeDisposable.clear()
    }

    /**
     * Routes clicks from the dialogs this screen opens. PayWayDialog sends its choice in the
     * bundle's payWay, with 1 as the default. For WeChat, when isWxBind() returns false, nothing
     * is requested.
     */
    override fun OnDialogClick(position: Int, v: View?, bundle: Bundle?) {
        when(v?.id){
            R.id.btnPay -> {
                // btnPay clicks must come with a bundle, since it is dereferenced with !!.
                val payWay = bundle!!.getInt("payWay",1)
                if (payWay == 1){//微信支付
                    if (isWxBind()){
                        curPayWay = payWay
                        mViewModel?.buyVip(curPayWay)
                    }

                }else if (payWay == 2){//支付宝支付
                    curPayWay = payWay
                    mViewModel?.buyVip(curPayWay)
                }
            }
            R.id.btnVip -> {
            // Swaps VipDialog for PayWayDialog in the same holder, only when isWxBind() is true,
            // so this check applies even before Alipay is chosen.
            if (isWxBind()) {
                mDialog?.setDialog(PayWayDialog(mContext))
                mDialog?.setOnDialogClickListener(this)
                mDialog?.showDialog()
            }
        }
            // The reward dialog's button leads to the "my" tab and closes this screen.
            R.id.btnVipReward -> {
                val intent = Intent(this, MainActivity::class.java)
                intent.putExtra("showPage","my")
                startActivity(intent)
                finish()
            }
        }
    }
}
