/*
 * Runs a paid early-rising challenge screen with three stake tabs, where choosing a tab stores it
 * in currentSelected and asks the view model for that tab's match info. The clockInfoData observer
 * redraws one of two panels by page_status: 1 shows the sign-up panel and 2 shows the clock-in
 * panel with a countdown. The same observer opens result dialogs, and their button clicks return
 * through OnDialogClick. Clocking in needs a WeChat-bound login, and withdrawing may first need
 * Alipay binding through OpenAuthTask, whose auth code feeds alipayBind; bindAliData then retries
 * the withdrawal. The apply, rule and clock-in handlers read fields the observer fills, so they do
 * nothing until a response has arrived.
 */
package com.teltatia.menstruation.ui.activity.morning

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Base64
import android.view.View
import android.view.animation.AnimationUtils
import androidx.lifecycle.Observer
import com.alipay.sdk.app.OpenAuthTask
import com.teltatia.menstruation.R
import com.teltatia.menstruation.data.ClockInfoBean
import com.teltatia.menstruation.data.SignInfoBean
import com.teltatia.menstruation.kefuWebUrl
import com.teltatia.menstruation.ui.activity.main.MainActivity
import com.teltatia.menstruation.ui.activity.morningPay.MorningPayActivity
import com.teltatia.menstruation.ui.activity.morningRecord.MorningRecordActivity
import com.teltatia.menstruation.ui.activity.morningRule.MorningRuleActivity
import com.teltatia.menstruation.ui.activity.web.WebPageActivity
import com.teltatia.menstruation.ui.base.BaseActivity
import com.teltatia.menstruation.ui.base.CreateDialog
import com.teltatia.menstruation.ui.base.OnDialogClickListener
import com.teltatia.menstruation.ui.dialog.ClockSuccessDialog
import com.teltatia.menstruation.ui.dialog.CommonUseDialog
import com.teltatia.menstruation.utils.TimeUtils
import com.teltatia.menstruation.utils.ToastUtils
import com.teltatia.menstruation.utils.UserInfoUtils
import com.teltatia.menstruation.wxApi
import com.teltatia.menstruation.extractType
import com.tencent.mm.opensdk.modelmsg.SendAuth
import kotlinx.android.synthetic.main.activity_morning.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class MorningActivity : BaseActivity<MorningViewModel>(),OnDialogClickListener{
    /**
     * Selected tab, 1 to 3. It is 0 only until initData calls updateTab(1), and it is sent with
     * every view-model request and used to pick tab-specific labels.
     */
    private var currentSelected:Int = 0
    /**
     * Overwritten by every clockInfoData response. Values other than 1 or 2 leave both panels'
     * visibility as it was.
     */
    private var page_status:Int = 0
    private var rule_pic_url:String? = null
    private var clock_info:ClockInfoBean? = null
    /**
     * Set only when page_status is 1 and never cleared, so an old value can outlive a switch to
     * the clock-in panel; tvApply therefore also checks page_status.
     */
    private var sign_info:SignInfoBean? = null
    /**
     * A single CreateDialog reused for every dialog, with its content swapped through setDialog;
     * the !! uses depend on initData having created it.
     */
    private var mDialog: CreateDialog? = null
    override fun setLayoutId(): Int {
        return R.layout.activity_morning
    }

    override fun initVM(): MorningViewModel = getViewModel()

    /**
     * initData runs first, so the request for tab 1 is issued before initListener attaches the
     * observers.
     */
    override fun init(savedInstanceState: Bundle?) {
        initData()
        initToolbar()
        initListener()
    }
    private fun initToolbar() {
        tbTitle.text = "健康早起打卡挑战"
        toolBar.setNavigationIcon(R.mipmap.icon_fanhui)
        toolBar.setNavigationOnClickListener {
            finish()
        }
    }

    private fun initData(){
        mDialog = CreateDialog(this)
        updateTab(1)
    }

    private fun initListener() {
        mViewModel?.apply {
            clockInfoData.observe(this@MorningActivity, Observer {
                var red_tip_con = it.red_tip_con
                var is_five_red = it.is_five_red
                rule_pic_url = it.rule_pic_url
                page_status = it.page_status
                // Clearing the animation and any pending countdown messages before redrawing stops
                // a reload from leaving two countdowns ticking or a pulse on a hidden panel.
                tvApply.clearAnimation()
                mHandler.removeCallbacksAndMessages(null)
                if(!TextUtils.isEmpty(red_tip_con)){
                    tvTenTopHint.text = red_tip_con
                }
                // The hint is hidden when red_tip_con is null or empty; the text is only replaced
                // when non-empty, so a hidden view may keep old text.
                tvTenTopHint.visibility = if(TextUtils.isEmpty(red_tip_con)) View.GONE else View.VISIBLE
                fiveRedDot.visibility = if(is_five_red) View.VISIBLE else View.GONE
                if(page_status == 1){
                    llContentUnclock.visibility = View.VISIBLE
                    llContentClocked.visibility = View.GONE
                    tvClockTitle1.text = it.sign_info.title
                    sign_info = it.sign_info
                    // Tabs 1, 2 and 3 map to the 2, 5 and 10 yuan labels; any other value leaves
                    // the previous labels untouched.
                    when(currentSelected){
                        1->{
                            tvClockMain1.text = "明天2元早起挑战"
                            tvRule3.text = "瓜分>￥2"
                            tvMatchRecord1.text = "2元挑战记录 >"
                        }
                        2->{
                            tvClockMain1.text = "明天5元早起挑战"
                            tvRule3.text = "瓜分>￥5"
                            tvMatchRecord1.text = "5元挑战记录 >"
                        }
                        3->{
                            tvClockMain1.text = "明天10元早起挑战"
                            tvRule3.text = "瓜分>￥10"
                            tvMatchRecord1.text = "10元挑战记录 >"
                        }
                        else -> {
                        }
                    }
                    tvTotalMoney1.text = "￥"+it.sign_info.total_money
                    tvClockedPeople1.text = "已有"+it.sign_info.sign_num.toString()+"人报名"
                    tvClockNum1.text = it.sign_info.clock_date
                    // Only the sign-up panel pulses the apply button; the next response clears it
                    // again.
                    val anim = AnimationUtils.loadAnimation(mContext, R.anim.btn_scale_anim)
                    tvApply.setAnimation(anim)
                }else if(page_status == 2){
                    llContentUnclock.visibility = View.GONE
                    llContentClocked.visibility = View.VISIBLE
                    tvClockTitle2.text = it.clock_info.title
                    tvBtn2.text = it.clock_info.btn_name
                    clock_info = it.clock_info
                    // One message starts the countdown and the handler reschedules itself. With 3
                    // it shows 3, 2 and 1 one second apart, then the message carrying 0 reloads
                    // the tab through updateTab.
                    if(it.clock_info.count_down_times > 0){
                        val message = Message()
                        message.what = 1
                        val bundle = Bundle()
                        bundle.putInt("count_down_times",it.clock_info.count_down_times)
                        message.data = bundle
                        mHandler.sendMessage(message)
                    }else{
                        tvClockCountDown.text = ""
                    }
                    tvClockTime.text = "早起挑战时间："+it.clock_info.clock_date
                    tvRedTime.text = "红包瓜分时间："+it.clock_info.red_date
                    tvTotalMoney2.text = "￥"+it.clock_info.total_money
                    tvClockNum2.text = it.clock_info.sign_num.toString()+""
                    when(currentSelected){
                        1->{
                            tvMatchRecord2.text = "2元挑战记录 >"
                        }
                        2->{
                            tvMatchRecord2.text = "5元挑战记录 >"
                        }
                        3->{
                            tvMatchRecord2.text = "10元挑战记录 >"
                        }
                        else -> {
                        }
                    }
                }
                // The success dialog gets currentSelected in its arguments; OnDialogClick reads it
                // back from the callback bundle when tv_clock_success_btn is pressed.
                if(it.succ_tip_info != null){
                    if(it.succ_tip_info.is_tip){
                        mDialog!!.setDialog(ClockSuccessDialog(mContext))
                        var bundle = Bundle()
                        bundle.putInt("currentSelected",currentSelected)
                        bundle.putString("clockSuccessReward","￥"+it.succ_tip_info.red_money+"元")
                        mDialog!!.setArguments(bundle)
                        mDialog!!.setOnDialogClickListener(this@MorningActivity)
                        mDialog!!.showDialog()
                    }
                }
                if(it.fail_tip_info != null){
                    // The failure dialog's title follows the selected tab, and for tab 0 it gets
                    // no title key at all; the content combines win_num and total_money from
                    // fail_tip_info.
                    if(it.fail_tip_info.is_tip){
                        val dialog = CommonUseDialog(mContext)
                        mDialog!!.setDialog(dialog)
                        var bundle = Bundle()
                        when(currentSelected){
                            1->{
                                bundle.putString("commonTitle", "2元挑战失败")
                            }
                            2->{
                                bundle.putString("commonTitle", "5元挑战失败")
                            }
                            3->{
                                bundle.putString("commonTitle", "10元挑战失败")
                            }
                            else -> {
                            }
                        }
                        bundle.putString("commonContent","您在05点-08点之间挑战失败，今天成功"+it.fail_tip_info.win_num.toString()+"人，瓜分<font color='"+mContext.resources.getColor(R.color.red_font).toString()+"'>￥"+it.fail_tip_info.total_money.toString()+"元</font>奖金池")
                        bundle.putString("commonBtn","继续报名明日早起挑战")
                        mDialog!!.setArguments(bundle)
                        mDialog!!.setOnDialogClickListener(this@MorningActivity)
                        mDialog!!.showDialog()
                        dialog.showCloseText()
                    }
                }
            })
            // After Alipay binding succeeds, the flag is set on the cached login data so the next
            // withdrawal skips authorization, and the withdrawal is retried for the current tab.
            bindAliData.observe(this@MorningActivity, Observer {
                UserInfoUtils.getLoginData()?.is_bind_ali = true
                mViewModel.withdrawClockReward(currentSelected)
            })
            clockWithdrawData.observe(this@MorningActivity, Observer {
                ToastUtils.show("已成功提现到您的微信余额")
            })
            // After a successful clock-in the tab is reloaded first, so the panel reflects the new
            // state behind the confirmation dialog.
            clockInData.observe(this@MorningActivity, Observer {
                updateTab(currentSelected)
                val dialog = CommonUseDialog(mContext)
                mDialog!!.setDialog(dialog)
                var bundle = Bundle()
                when(currentSelected){
                    1->{
                        bundle.putString("commonTitle", "2元挑战成功")
                    }
                    2->{
                        bundle.putString("commonTitle", "5元挑战成功")
                    }
                    3->{
                        bundle.putString("commonTitle", "10元挑战成功")
                    }
                    else -> {
                    }
                }
                bundle.putString("commonContent","今天早起挑战08点结束后，系统会统计奖金池和成功人数，请中午12点后来领奖金")
                bundle.putString("commonBtn","知道了")
                mDialog!!.setArguments(bundle)
                mDialog!!.showDialog()
                dialog.showCloseText()
            })
        }

        // Tapping the tab that is already selected does nothing, which avoids a duplicate request.
        tvTab1.setOnClickListener {
            if(currentSelected != 1) {
                updateTab(1)
            }
        }
        tvTab2.setOnClickListener {
            if(currentSelected != 2) {
                updateTab(2)
            }
        }
        tvTab3.setOnClickListener {
            if(currentSelected != 3) {
                updateTab(3)
            }
        }
        // Opens the payment screen with the sign-up data, the same path OnDialogClick takes for
        // tv_btn.
        tvApply.setOnClickListener {
            if(page_status == 1 && sign_info != null){
                var bundle = Bundle()
                 bundle.putSerializable("sign_info",sign_info)
                 bundle.putInt("currentSelected",currentSelected)
                jumpToActivity(MorningPayActivity::class.java,bundle)
            }
        }
        tvRule1.setOnClickListener {
            if(!TextUtils.isEmpty(rule_pic_url)){
                var bundle = Bundle()
                bundle.putString("rule_img",rule_pic_url)
                jumpToActivity(MorningRuleActivity::class.java,bundle)
            }
        }
        tvRule2.setOnClickListener {
            if(!TextUtils.isEmpty(rule_pic_url)){
                var bundle = Bundle()
                bundle.putString("rule_img",rule_pic_url)
                jumpToActivity(MorningRuleActivity::class.java,bundle)
            }
        }
        // Record screens open whatever the page state, using only the selected tab.
        tvMatchRecord1.setOnClickListener {
            var bundle = Bundle()
            bundle.putInt("currentSelected",currentSelected)
            jumpToActivity(MorningRecordActivity::class.java,bundle)
        }
        tvMatchRecord2.setOnClickListener {
            var bundle = Bundle()
            bundle.putInt("currentSelected",currentSelected)
            jumpToActivity(MorningRecordActivity::class.java,bundle)
        }
        // Requires a loaded clock-in panel. A login without WeChat binding triggers a WeChat
        // authorization request instead of clocking in, so the user must tap again afterwards.
        llClockIn.setOnClickListener {
            if(clock_info != null && page_status == 2){
                if(UserInfoUtils.getLoginData() != null && UserInfoUtils.getLoginData()!!.is_bind_wx){
                    // request_clock_date is passed as given by the latest response together with
                    // the selected tab.
                    mViewModel.clockIn(currentSelected,clock_info?.request_clock_date)
                }else{
                    if(wxApi != null && wxApi!!.isWXAppInstalled){
                        val req = SendAuth.Req()
                        req.scope = "snsapi_userinfo"
                        req.state = "wechat_sdk_demo"
                        wxApi!!.sendReq(req)
                    }else{
                        ToastUtils.show("您还未安装微信客户端")
                    }
                }
            }
        }
        // Returns to MainActivity on its home page and closes this screen; tvRightBtn does the
        // same for the sign page.
        tvLeftBtn.setOnClickListener {
            val intent = Intent(mContext, MainActivity::class.java)
            intent.putExtra("showPage", "home")
            startActivity(intent)
            finish()
        }
        tvRightBtn.setOnClickListener {
            val intent = Intent(this, MainActivity::class.java)
            intent.putExtra("showPage", "sign")
            startActivity(intent)
            finish()
        }
        // Opens the shared support page in the in-app web view.
        ivKefu.setOnClickListener {
            var bundle = Bundle()
            bundle.putString(
                "web_url",
                kefuWebUrl
            )
            jumpToActivity(WebPageActivity::class.java, bundle)
        }
    }

    /**
     * Styles the three tabs, then stores the position and requests fresh data. Every caller,
     * including the countdown end and onRestart, therefore triggers a network reload, not only tab
     * clicks.
     */
    private fun updateTab(position:Int){
        tvTab1.background = if(position == 1) resources.getDrawable(R.mipmap.clock_tab_on) else resources.getDrawable(R.mipmap.clock_tab_off)
        tvTab2.background = if(position == 2) resources.getDrawable(R.mipmap.clock_tab_on) else resources.getDrawable(R.mipmap.clock_tab_off)
        tvTab3.background = if(position == 3) resources.getDrawable(R.mipmap.clock_tab_on) else resources.getDrawable(R.mipmap.clock_tab_off)
        tvTab1.setTextColor(if(position == 1) resources.getColor(R.color.red_font) else resources.getColor(R.color.black_font))
        tvTab2.setTextColor(if(position == 2) resources.getColor(R.color.red_font) else resources.getColor(R.color.black_font))
        tvTab3.setTextColor(if(position == 3) resources.getColor(R.color.red_font) else resources.getColor(R.color.black_font))
        currentSelected = position
        mViewModel.getClockMatchInfo(currentSelected)
    }

    /**
     * The view must not be null because its id selects the action. tv_btn opens payment only while
     * the sign-up panel is loaded, and tv_clock_success_btn withdraws for the tab stored in the
     * dialog's bundle.
     */
    override fun OnDialogClick(position: Int, v: View?, bundle: Bundle?) {
        when (v!!.id) {
            R.id.tv_btn -> {
                if(page_status == 1 && sign_info != null){
                    var bundle = Bundle()
                    bundle.putSerializable("sign_info",sign_info)
                    bundle.putInt("currentSelected",currentSelected)
                    jumpToActivity(MorningPayActivity::class.java,bundle)
                }
            }
            R.id.tv_clock_success_btn -> {
                withdrawClockReward(bundle!!.getInt("currentSelected"))
            }
        }
    }

    /**
     * Assumes a login is cached when extractType is 2, since getLoginData is dereferenced with !!.
     */
    private fun withdrawClockReward(currentSelected:Int){
        // Extract type 2 requires a bound Alipay account before withdrawing
        if(extractType == 2){
            if(!UserInfoUtils.getLoginData()!!.is_bind_ali){
                openAuthScheme()
            }else{
                mViewModel.withdrawClockReward(currentSelected)
            }
        }else{
            mViewModel.withdrawClockReward(currentSelected)
        }
    }

    /**
     * Starts Alipay account authorization with the app's scheme. The result arrives in
     * openAuthCallback, and no withdrawal happens here.
     */
    private fun openAuthScheme(){
        val appScheme = "mensespay"
        val bizType = OpenAuthTask.BizType.AccountAuth
        val map:MutableMap<String, String> = HashMap()
        val encodedString = Base64.encodeToString("menses".toByteArray(), Base64.DEFAULT)
        map["url"] = "https://authweb.alipay.com/auth?auth_type=PURE_OAUTH_SDK&app_id=YOUR_ALIPAY_APP_ID&scope=auth_user&state=encodedString"
        OpenAuthTask(this@MorningActivity).execute(appScheme, bizType, map, openAuthCallback, true)
    }

    /**
     * Only resultCode 9000 with a bundle proceeds, passing auth_code, which may be null, to
     * alipayBind; any other result is ignored without feedback, and bindAliData then finishes the
     * withdrawal.
     */
    val openAuthCallback: OpenAuthTask.Callback = object : OpenAuthTask.Callback {
        override fun onResult(resultCode: Int, memo: String?, bundle: Bundle?) {
            if (resultCode == 9000) {
                bundle?.apply {
                    val auth_code = getString("auth_code")
                    mViewModel.alipayBind(auth_code)
                }
            }
        }
    }

    // Updates the countdown text once per second until it reaches zero, then reloads the tab
    private val mHandler = object : Handler(){
        // Each tick carries the remaining seconds in its own message, so no counter field is
        // shared; removeCallbacksAndMessages elsewhere is what stops a running countdown.
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when(msg.what){
                1->{
                    val count_down_times = msg.data.getInt("count_down_times")
                    // Reaching zero reloads the current tab rather than editing the panel locally,
                    // so the server decides the next state.
                    if(count_down_times <= 0){
                        updateTab(currentSelected)
                    }else{
                        tvClockCountDown.text = "倒计时:"+TimeUtils.formatTimeToShow(count_down_times.toLong())
                        val message = Message()
                        message.what = 1
                        val bundle = Bundle()
                        bundle.putInt("count_down_times",count_down_times-1)
                        message.data = bundle
                        this.sendMessageDelayed(message,1000)
                    }
                }
            }
        }
    }

    /**
     * Reloads when the user comes back, for example from payment or records, so the panel shows
     * the current sign-up or clock-in state.
     */
    override fun onRestart() {
        super.onRestart()
        updateTab(currentSelected)
    }

    /**
     * Drops pending countdown ticks so none fires after the activity is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        mHandler.removeCallbacksAndMessages(null)
    }
}
