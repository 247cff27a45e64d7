/*
 * Drives the withdraw screen: it shows the coin balance and a grid of payout amounts, and turns a
 * tapped amount into an extractMoney request on WithdrawViewModel. Several gates sit between the
 * tap and the request: a VIP-only label, the coin cost against the cached balance, Alipay binding
 * when extractType is 2, and a rewarded video for non-VIP users. A single CreateDialog carries
 * each prompt, and its "type" argument tells OnDialogClick which path a button continues. The view
 * model reports back through the WithdrawNavigator methods, and a successful withdrawal reloads
 * the page data so CoinObserver redraws the balance and the list.
 */
package com.teltatia.menstruation.ui.activity.withdraw

import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.util.Base64
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alipay.sdk.app.OpenAuthTask
import com.teltatia.menstruation.extractType
import com.teltatia.menstruation.R
import com.teltatia.menstruation.ad.AdVideoUtils
import com.teltatia.menstruation.adapter.WithdrawMoneyAdapter
import com.teltatia.menstruation.adapter.WithdrawWayAdapter
import com.teltatia.menstruation.data.ExtractMoneyResponse
import com.teltatia.menstruation.data.LoginResponse
import com.teltatia.menstruation.data.WithdrawMoneyBean
import com.teltatia.menstruation.data.WithdrawWayBean
import com.teltatia.menstruation.ui.activity.main.MainActivity
import com.teltatia.menstruation.ui.activity.vip.VipActivity
import com.teltatia.menstruation.ui.activity.withdrawRecord.WithdrawRecordActivity
import com.teltatia.menstruation.ui.base.BaseActivity
import com.teltatia.menstruation.ui.base.BaseAdapter
import com.teltatia.menstruation.ui.base.CreateDialog
import com.teltatia.menstruation.ui.base.OnDialogClickListener
import com.teltatia.menstruation.ui.dialog.CommonUseDialog
import com.teltatia.menstruation.ui.dialog.RealNameDialog
import com.teltatia.menstruation.utils.CommonUtils
import com.teltatia.menstruation.utils.UserInfoUtils

import org.koin.androidx.viewmodel.ext.android.getViewModel

class WithdrawActivity : BaseActivity<WithdrawViewModel>(),OnDialogClickListener,
        WithdrawNavigator {

    /**
     * One dialog host is reused for every prompt; each use sets the content dialog, the arguments
     * and usually the listener again before showDialog.
     */
    var mDialog:CreateDialog? = null
    var withdrawMoneyAdapter: WithdrawMoneyAdapter? = null
    var adVideoUtils: AdVideoUtils? = null
    private var withdrawWayAdapter: WithdrawWayAdapter? = null
    private var withdrawWayBeanList: MutableList<WithdrawWayBean>? = null
    /**
     * Shared with CoinObserver, which refills it; its rows are indexed by the adapter position
     * handed to the click listeners.
     */
    var withdrawMoneyBeanList: MutableList<WithdrawMoneyBean>? = null
    /**
     * Payout way passed to extractMoney; it starts as extractType and becomes the 1-based row
     * index when a way row is tapped.
     */
    var currPayWay:Int = 1//提现方式
    /**
     * Set to the tapped index plus one, so 0 means no row has been chosen; CoinObserver resets it
     * to 0 on each refresh.
     */
    var currWithdrawPosition:Int = 0//当前提现列表选择的位置
    /**
     * Amount row to withdraw once Alipay binding finishes; read by alipayBindSuccess and by the
     * Alipay video callbacks.
     */
    var extractPosition:Int = 0
    /**
     * Last balance shown on screen, used by CoinObserver as the start of its count-up animation.
     */
    var myGoldCoin:Int = 0
    /**
     * Chooses the step after a successful Alipay bind: 1 withdraws at once, 2 plays a video first,
     * and 0 does nothing.
     */
    private var aliType:Int = 0

    // 支付宝授权回调，成功后用auth_code绑定支付宝
    val openAuthCallback: OpenAuthTask.Callback = object : OpenAuthTask.Callback {
        override fun onResult(resultCode: Int, memo: String?, bundle: Bundle?) {
            // Any other result code, or a missing bundle, is dropped without feedback; aliType and
            // extractPosition keep their values until the next attempt.
            if (resultCode == 9000 && bundle != null) {
                val authCode = bundle.getString("auth_code")
                mViewModel.alipayBind(authCode)
            }
        }
    }


    override fun init(savedInstanceState: Bundle?) {
        // initData must run before initListener, because the listeners attach to adapters that
        // initData creates. With the order swapped, the safe calls would skip the attach and taps
        // would do nothing.
        initData()
        initToolbar()
        initListener()
    }

    private fun initListener() {

        // Registered after initData has already requested the data. LiveData hands its latest
        // value to a newly registered active observer, so an early response is still shown.
        mViewModel?.extractInfo?.observe(this, CoinObserver(this))

        withdrawWayAdapter?.setOnItemClickListener(object : BaseAdapter.ItemClickListener {
            override fun onItemClick(position: Int) {
                // Single-select: tapping the way that is already checked does nothing. Otherwise
                // the tapped row is checked, all others are cleared, and the list is redrawn by
                // clearing the adapter and adding the items back.
                if (withdrawWayBeanList != null && withdrawWayBeanList!!.size > position){
                    if (!withdrawWayBeanList!![position].is_checked){//当前的没有选中
                        for (index in withdrawWayBeanList!!.indices) {
                            if (index == position) {
                                currPayWay = index + 1
                                withdrawWayBeanList!![index].is_checked = true
                            } else {
                                withdrawWayBeanList!![index].is_checked = false
                            }
                        }
                        withdrawWayAdapter?.clear()
                        withdrawWayAdapter?.addItems(withdrawWayBeanList)
                    }
                }
            }

        })

        withdrawMoneyAdapter?.setOnItemClickListener(object : BaseAdapter.ItemClickListener{
            override fun onItemClick(position: Int) {
                if (withdrawMoneyBeanList != null && withdrawMoneyBeanList!!.size > position){
                    // VIP-only rows stop non-VIP users before any coin check and offer a type 1
                    // dialog, whose button opens VipActivity.
                    if ("VIP专享" == withdrawMoneyBeanList!![position].red_title
                        && !UserInfoUtils.getLoginData()!!.is_vip){//VIP专享

                        var tipsDialog = CommonUseDialog(mContext)
                        mDialog!!.setDialog(tipsDialog)

                        var bundle  = Bundle()
                        bundle.putString("commonTitle",  "VIP专享特权")
                        bundle.putString("commonContent",  "点击查看VIP权益，购物打折，收益翻倍")
                        bundle.putString("commonBtn", "点击去看看")
                        bundle.putInt("type", 1)
                        mDialog!!.setArguments(bundle)

                        mDialog!!.setOnDialogClickListener(this@WithdrawActivity)
                        mDialog!!.showDialog()

                        tipsDialog.showCloseText()
                        tipsDialog.showBtnAnim()

                        return
                    }

                    val myCoin = UserInfoUtils.getLoginData()!!.gold_coin
                    val coinNeed = withdrawMoneyBeanList!![position].detail
                    // An equal balance is enough. The row stays checked even if a later dialog or
                    // bind step is abandoned.
                    if (myCoin >= coinNeed){
                        for (index in withdrawMoneyBeanList!!.indices) {
                            if (position == index) {
                                currWithdrawPosition = index+1
                                withdrawMoneyBeanList!![index].is_checked = true
                            } else {
                                withdrawMoneyBeanList!![index].is_checked = false
                            }
                        }
                        withdrawMoneyAdapter!!.clear()
                        withdrawMoneyAdapter!!.addItems(withdrawMoneyBeanList)

                        // VIP users skip the video and withdraw at once, unless Alipay still needs
                        // binding. In that case aliType 1 and the saved row let alipayBindSuccess
                        // finish the request.
                        if (UserInfoUtils.getLoginData()!!.is_vip){//是vip
                            //支付宝需要判断有没有绑定
                            if (extractType == 2 && !UserInfoUtils.getLoginData()!!.is_bind_ali){//去绑定支付宝
                                aliType = 1
                                extractPosition = position
                                openAuthScheme()

                            }else{
                                mViewModel.extractMoney(currPayWay,withdrawMoneyBeanList!![position].id)

                            }

                        }else{
                            // Non-VIP users get a type 3 dialog; its first button leads to the
                            // video and its second to VipActivity.
                            var tipsDialog = CommonUseDialog(mContext)
                            mDialog?.setDialog(tipsDialog)

                            var bundle  = Bundle()
                            bundle.putString("commonTitle",  "提现到${if (extractType == 1) "微信" else "支付宝"}")
                            bundle.putString("commonContent",  "提现需看视频，看完视频回来才能成功提现（VIP不需要）")
                            bundle.putString("commonBtn", "点击看视频完成提现")
                            bundle.putString("commonBtn2", "查看VIP特权赚钱更快")
                            // The tapped amount row travels in the dialog arguments, and
                            // OnDialogClick reads it back as moneyPosition.
                            bundle.putInt("position",position)
                            bundle.putInt("type", 3)
                            mDialog?.setArguments(bundle)

                            mDialog?.setOnDialogClickListener(this@WithdrawActivity)
                            mDialog?.showDialog()

                            tipsDialog.showCloseText()
                            tipsDialog.showBtnAnim()
                        }

                    }else{

                        // Shortfall example: a row costing 3000 coins with a balance of 1200 shows
                        // 还差1800. The type 2 button then sends the user to the sign page in
                        // MainActivity.
                        var tipsDialog = CommonUseDialog(mContext)
                        mDialog?.setDialog(tipsDialog)

                        var bundle  = Bundle()
                        bundle.putString("commonTitle",  "提现失败")
                        bundle.putString("commonContent",  "还差${withdrawMoneyBeanList!![position].detail-UserInfoUtils.getLoginData()?.gold_coin!!}金币，再接再厉")
                        bundle.putString("commonBtn", "继续赚金币")
                        bundle.putInt("type", 2)
                        mDialog?.setArguments(bundle)

                        mDialog?.setOnDialogClickListener(this@WithdrawActivity)
                        mDialog?.showDialog()

                        tipsDialog.showCloseText()
                        tipsDialog.showBtnAnim()
                    }

                }
            }

        })

        findViewById<Button>(R.id.btn_withdraw_record).setOnClickListener {
            jumpToActivity(WithdrawRecordActivity::class.java)
        }


    }

    private fun initData() {

        // Created before any adapter or listener, since every prompt and OnDialogClick go through
        // it.
        mDialog = CreateDialog(this)
        // The default payout way follows extractType, so a withdrawal works without tapping a way
        // row.
        currPayWay = extractType

        withdrawWayBeanList = ArrayList<WithdrawWayBean>()
        // Starts empty; CoinObserver fills it once loadExtractInfo returns.
        withdrawMoneyBeanList = ArrayList<WithdrawMoneyBean>()
        mViewModel.setNavigator(this);
        // Both adapters begin with their own empty lists and receive items through addItems; later
        // redraws therefore use clear plus addItems rather than swapping lists.
        withdrawWayAdapter  = WithdrawWayAdapter(mContext, ArrayList<WithdrawWayBean>())
        withdrawMoneyAdapter  = WithdrawMoneyAdapter(mContext, ArrayList<WithdrawMoneyBean>())
        adVideoUtils = AdVideoUtils(this)

        findViewById<TextView>(R.id.tv_introduction_content).setText(Html.fromHtml("<font color='#FF0000'>1、</font>普通会员每天提现1次，VIP不限次数<br><font color='#FF0000'>2、</font>普通会员每次需看视频广告才能完成提现，VIP没有广告</br><br><font color='#FF0000'>3、</font>普通会员每次提现需看视频，VIP没有限制，VIP直接提现</br>"))
        // Only one payout way is ever listed, and it is pre-checked: extractType 1 gives the
        // WeChat row with id 1, and any other value gives the Alipay row with id 2.
        if (extractType == 1){//提现到微信
            if (withdrawWayBeanList != null){
                withdrawWayBeanList!!.add(WithdrawWayBean(1,"微信",R.mipmap.wechat_pay,true))
            }
            findViewById<TextView>(R.id.tvWithdrawHint).setText("提现到微信钱包")
        }else{
            if (withdrawWayBeanList != null){
                withdrawWayBeanList!!.add(WithdrawWayBean(2,"支付宝",R.mipmap.zhifubao_pay,true))
            }

            findViewById<TextView>(R.id.tvWithdrawHint).setText("提现到支付宝钱包")
        }

        // Both grids use two columns.
        findViewById<RecyclerView>(R.id.rv_withdraw_way).layoutManager = GridLayoutManager(mContext, 2, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rv_withdraw_way).adapter = withdrawWayAdapter
        withdrawWayAdapter?.addItems(withdrawWayBeanList)

        findViewById<RecyclerView>(R.id.rv_withdraw_money).layoutManager = GridLayoutManager(mContext, 2, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rv_withdraw_money).adapter = withdrawMoneyAdapter
        withdrawMoneyAdapter?.addItems(withdrawMoneyBeanList)

        // Requests the page data last, once both adapters are attached; the response reaches the
        // screen through CoinObserver.
        mViewModel.loadExtractInfo()
    }

    /**
     * 设置标题栏
     */
    private fun initToolbar() {
        findViewById<TextView>(R.id.tbTitle).setText("我要提现")
        findViewById<Toolbar>(R.id.toolBar).setNavigationIcon(R.mipmap.icon_fanhui)
        findViewById<Toolbar>(R.id.toolBar).setBackgroundColor(CommonUtils.getColor(R.color.white))
        findViewById<Toolbar>(R.id.toolBar).setNavigationOnClickListener { finish() }
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_withdraw
    }

    override fun initVM(): WithdrawViewModel {
        return getViewModel()
    }

    override fun OnDialogClick(position: Int, v: View?, bundle: Bundle?) {
        // v must be non-null. The clicked view id picks the button and the bundle's type picks the
        // action; a bundle without type reads as 0 and matches no branch.
        when(v!!.id){
            R.id.tv_btn->{//继续赚金币
                if (bundle!!.getInt("type")==1){//跳去VIP界面
                    jumpToActivity(VipActivity::class.java);
                    finish()
                }else if (bundle!!.getInt("type")==2){//跳去签到
                    // Opens MainActivity on its sign page via the showPage extra and closes this
                    // screen.
                    var intent = Intent(mContext,MainActivity::class.java)
                    intent.putExtra("showPage","sign")
                    startActivity(intent)
                    finish()
                }else if (bundle!!.getInt("type")==3){
                    // moneyPosition indexes withdrawMoneyBeanList; it is the row saved when the dialog
                    // was built.
                    var moneyPosition = bundle!!.getInt("position")

                    //支付宝需要判断有没有绑定
                    if (extractType == 2 && !UserInfoUtils.getLoginData()!!.is_bind_ali){//去绑定支付宝
                        // Non-VIP Alipay users who are not yet bound must bind first; aliType 2
                        // makes alipayBindSuccess play the video afterwards.
                        aliType = 2
                        extractPosition = moneyPosition
                        openAuthScheme()
                    }else{
                        // Plays the TT rewarded video. Its callback withdraws on success and falls
                        // back to a second ad source if loading fails.
                        adVideoUtils?.showTTRewardAfterLoad(
                            "YOUR_TT_REWARD_CODE_ID",
                            OnDialogClickVideoCallback(this@WithdrawActivity, moneyPosition, position)
                        )
                    }
                }
            }
            // Only type 3 dialogs set a second button, so other types ignore it here.
            R.id.tv_btn2->{//查看Vip
                if (bundle!!.getInt("type")==3){
                    jumpToActivity(VipActivity::class.java);
                    finish()
                }
            }
        }
    }


    /**
     * 调起授权页面
     */
    private fun openAuthScheme() {
        // Launches Alipay account authorization through the app's URL scheme; the outcome arrives
        // in openAuthCallback, which binds the account.
        val extraInfo = HashMap<String, String>()

        Base64.encodeToString("menses".toByteArray(Charsets.UTF_8), Base64.DEFAULT)
        extraInfo["url"] = "https://authweb.alipay.com/auth?auth_type=PURE_OAUTH_SDK&app_id=YOUR_ALIPAY_APP_ID&scope=auth_user&state=encodedString"

        val task = OpenAuthTask(this)
        task.execute(
            "mensespay",// 此处的APP_SCHEME是您自己在Android项目中配置的 Url Scheme
            OpenAuthTask.BizType.AccountAuth,
            extraInfo,
            openAuthCallback,
            true
        )
    }

    override fun extractMoneySuccess(data: ExtractMoneyResponse) {
        // The new balance is written into the cached login data before the reload, because
        // CoinObserver reads the balance from there rather than from its response.
        var gold_coin = data.gold_coin.toInt()
        var about_money = data.about_money

        UserInfoUtils.getLoginData()?.gold_coin = gold_coin
        UserInfoUtils.getLoginData()?.about_money = about_money

        // Because the balance has dropped, CoinObserver sets the text without animation and
        // rebuilds the amount list unchecked.
        mViewModel.loadExtractInfo()

        // The success dialog sets no type, so even if a listener is still attached, its button
        // matches no branch in OnDialogClick.
        mDialog?.setDialog(CommonUseDialog(mContext))
        val bundle = Bundle()
        bundle.putString("commonTitle", "提现成功")
        bundle.putString("commonContent", "${data.extract_money}元已成功提现到${if (extractType==1)"微信" else "支付宝"}钱包")
        bundle.putString("commonBtn", "知道了")
        mDialog?.setArguments(bundle)
        mDialog?.showDialog()
    }

    /**
     * Shows the daily-limit dialog; type 1 makes its button open VipActivity.
     */
    override fun extractMoneyExcess() {
        var tipsDialog = CommonUseDialog(mContext)
        mDialog?.setDialog(tipsDialog)

        var bundle  = Bundle()
        bundle.putString("commonTitle",  "提现失败")
        bundle.putString("commonContent",  "您是普通用户每天只能提现一次，VIP会员提现没有次数")
        bundle.putString("commonBtn", "点击了解VIP为何赚钱更快")
        bundle.putInt("type", 1)
        mDialog?.setArguments(bundle)

        mDialog?.setOnDialogClickListener(this@WithdrawActivity)
        mDialog?.showDialog()

        tipsDialog.showCloseText()
        tipsDialog.showBtnAnim()
    }

    override fun realNameFail() {
        mDialog?.setDialog(RealNameDialog(mContext))
        mDialog?.showDialog()
    }

    override fun alipayBindSuccess(data: LoginResponse) {

        // Marks the cached login data as bound, so later taps skip the auth step.
        UserInfoUtils.getLoginData()?.is_bind_ali = true

        // VIP绑定后直接调用接口，不用看视频
        if (aliType == 1){
            // extractPosition indexes withdrawMoneyBeanList as it stood when the auth page was
            // opened.
            mViewModel.extractMoney(currPayWay, withdrawMoneyBeanList!![extractPosition].id)

        }else if (aliType == 2){// 普通用户绑定后需看视频
            adVideoUtils?.showTTRewardAfterLoad(
                "YOUR_TT_REWARD_CODE_ID",
                AlipayBindVideoCallback(this@WithdrawActivity)
            )
        }

    }

    /**
     * Video callback for the type 3 dialog path. It carries moneyPosition for the request and the
     * dialog's position for the retry dialog.
     */
    class OnDialogClickVideoCallback(
        val activity: WithdrawActivity,
        val moneyPosition:Int,
        val position:Int
    ) : AdVideoUtils.IVideoCallback {

        override fun showSuccess() {
            // Withdraws with the current payout way and the saved row's id once the video has been
            // watched.
            activity.mViewModel.extractMoney(activity.currPayWay,activity.withdrawMoneyBeanList!![moneyPosition].id)
        }

        override fun loadError() {
            // If the first ad source fails to load, the second source is tried with a callback
            // that keeps this one for its data.
            activity.adVideoUtils?.showTXRewardAfterLoad(
                "YOUR_TX_REWARD_POS_ID",
                OnDialogRetryVideoCallback(this@OnDialogClickVideoCallback)
            )
        }

    }

    /**
     * Second and last attempt: success withdraws, and a failed load reopens a type 3 dialog so the
     * user can start the video chain again from OnDialogClick.
     */
    class OnDialogRetryVideoCallback(
        val callback: OnDialogClickVideoCallback
    ) : AdVideoUtils.IVideoCallback {

        override fun showSuccess() {
            callback.activity.mViewModel.extractMoney(callback.activity.currPayWay,callback.activity.withdrawMoneyBeanList!![callback.moneyPosition].id)
        }

        override fun loadError() {
            var tipsDialog = CommonUseDialog(callback.activity.mContext)
            callback.activity.mDialog!!.setDialog(tipsDialog)

            var bundle = Bundle()
            bundle.putString("commonTitle", "提现失败")
            bundle.putString("commonContent", "需完整看完视频才能成功提现（VIP不需要）")
            bundle.putString("commonBtn", "点击重看视频")
            bundle.putString("commonBtn2", "查看VIP特权提现更快")
            bundle.putInt("position", callback.position)
            bundle.putInt("type", 3)
            callback.activity.mDialog!!.setArguments(bundle)

            callback.activity.mDialog!!.setOnDialogClickListener(callback.activity)
            callback.activity.mDialog!!.showDialog()

            tipsDialog.showCloseText()
            tipsDialog.showBtnAnim()
        }

    }

    /**
     * Video callback for a non-VIP user who has just bound Alipay; it reads the amount row from
     * extractPosition instead of holding its own.
     */
    class AlipayBindVideoCallback(
        val activity: WithdrawActivity
    ) : AdVideoUtils.IVideoCallback {


        override fun showSuccess() {
            activity.mViewModel.extractMoney(
                activity.currPayWay,
                activity.withdrawMoneyBeanList!![activity.extractPosition].id
            )
        }

        override fun loadError() {
            // Same fallback as the dialog path: the second ad source is tried before giving up.
            activity.adVideoUtils?.showTXRewardAfterLoad(
                "YOUR_TX_REWARD_POS_ID",
                AlipayRetryVideoCallback(this@AlipayBindVideoCallback)
            )
        }


    }

    /**
     * Final fallback after binding. A failed load shows the type 3 retry dialog with
     * extractPosition as its row, and because the account is now bound, a retry goes straight to
     * the video.
     */
    class AlipayRetryVideoCallback(
        private val callback: AlipayBindVideoCallback
    ) : AdVideoUtils.IVideoCallback {


        override fun showSuccess() {
            callback.activity.mViewModel.extractMoney(
                callback.activity.currPayWay,
                callback.activity.withdrawMoneyBeanList!![callback.activity.extractPosition].id
            )
        }

        override fun loadError() {
            var tipsDialog = CommonUseDialog(callback.activity.mContext)
            callback.activity.mDialog!!.setDialog(tipsDialog)

            var bundle = Bundle()
            bundle.putString("commonTitle", "提现失败")
            bundle.putString("commonContent", "需完整看完视频才能成功提现（VIP不需要）")
            bundle.putString("commonBtn", "点击重看视频")
            bundle.putString("commonBtn2", "查看VIP特权提现更快")
            bundle.putInt("position", callback.activity.extractPosition)
            bundle.putInt("type", 3)
            callback.activity.mDialog!!.setArguments(bundle)

            callback.activity.mDialog!!.setOnDialogClickListener(callback.activity)
            callback.activity.mDialog!!.showDialog()

            tipsDialog.showCloseText()
            tipsDialog.showBtnAnim()
        }

    }

}
