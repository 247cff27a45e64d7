/*
 * Shows the sign-up payment screen for an early-rising challenge and lets the user pay its deposit
 * by WeChat or Alipay. The screen is filled from the launch bundle's sign_info and
 * currentSelected. Tapping the pay button opens a PayWayDialog. Its btnPay click returns through
 * OnDialogClick, which stores the chosen way in curPayWay and asks the view model for an order.
 * The clockPayData observer then reads curPayWay to start the WeChat or the Alipay flow. A WeChat
 * result arrives later as a WeChatPayEvent on RxBus and is acted on only while the shared
 * payStatus is 7, while an Alipay success closes the screen directly.
 */
package com.teltatia.menstruation.ui.activity.morningPay

import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import com.teltatia.menstruation.R
import com.teltatia.menstruation.data.ClockPayResponse
import com.teltatia.menstruation.data.PayTipInfo
import com.teltatia.menstruation.data.SignInfoBean
import com.teltatia.menstruation.event.WeChatPayEvent
import com.teltatia.menstruation.payStatus
import com.teltatia.menstruation.payTypeInfo
import com.teltatia.menstruation.ui.base.BaseActivity
import com.teltatia.menstruation.ui.base.CreateDialog
import com.teltatia.menstruation.ui.base.OnDialogClickListener
import com.teltatia.menstruation.ui.dialog.PayWayDialog
import com.teltatia.menstruation.utils.AlipayUtil
import com.teltatia.menstruation.utils.CommonUtils
import com.teltatia.menstruation.utils.RxBus
import com.teltatia.menstruation.utils.ToastUtils
import com.teltatia.menstruation.utils.WxPayUtil
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_morning_pay.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

/*
* 早起挑战报名
* listener
* toolbar
* data
* */

class MorningPayActivity : BaseActivity<MorningPayViewModel>(), OnDialogClickListener {
    /**
     * Read from the launch bundle; its fields fill the title, reward, time and deposit texts.
     */
    private var sign_info: SignInfoBean? = null
    private var mDialog: CreateDialog? = null
    /**
     * 0 until a way is chosen, then 1 for WeChat or 2 for Alipay; it is set before clockPay runs
     * so the observer knows which payload to read.
     */
    private var curPayWay: Int = 0
    /**
     * Taken from the bundle (0 when the key is absent) and passed unchanged to every clockPay
     * request.
     */
    private var currentSelected: Int = 0

    /**
     * initData has to run before initListener because it creates mDialog, which the pay button's
     * listener relies on.
     */
    override fun init(savedInstanceState: Bundle?) {
        initData()
        initToolbar()
        initListener()
    }

    private fun initListener() {
        //支付回调
        mViewModel?.clockPayData?.observe(this, object : Observer<ClockPayResponse> {
            override fun onChanged(t: ClockPayResponse?) {
                // A response that arrives while curPayWay is still 0 matches neither branch and
                // starts nothing.
                if (curPayWay == 1) {
                    t?.pay_info?.let {
                        val wxPayUtil = WxPayUtil()
                        it.packageX = "Sign=WXPay"
                        wxPayUtil.commonPay(it)
                        // Marks a WeChat payment as started from here, so onNext below reacts to
                        // the next WeChatPayEvent.
                        payStatus = 7
                    }
                } else if (curPayWay == 2) {
                    val orderString = t?.ali_payinfo?.orderString
                    aliPay(orderString!!)
                }
            }
        })
        //支付
        tvClockPay.setOnClickListener {
            // The dialog opens only when isWxBind returns true, whichever way the user will later
            // pick.
            if (isWxBind()) {
                mDialog?.let {
                    it.setDialog(PayWayDialog(mContext))
                    it.setOnDialogClickListener(this)
                    it.showDialog()
                }
            }
        }
        //监听微信支付回调
        RxBus.getInstance().toObservable(WeChatPayEvent::class.java)
            .subscribe(object : io.reactivex.Observer<WeChatPayEvent> {
                override fun onSubscribe(d: Disposable) {
                    // Tied to the view model's CompositeDisposable, so this subscription ends when
                    // onDestroy clears it.
                    mViewModel.mCompositeDisposable.add(d)
                }

                override fun onNext(userEvent: WeChatPayEvent) {
                    // Events that arrive while payStatus is not 7 are ignored; on success the flag
                    // is reset to 0 before the screen closes.
                    if (payStatus == 7) {
                        if (userEvent.getIsPaySuccess()) {
                            payStatus = 0
                            finish()
                        }
                    }
                }

                override fun onComplete() {
                }

                override fun onError(e: Throwable) {
                }
            })
    }

    /**
     * A success closes the screen, while a failure only shows a toast and leaves the screen open
     * for another try.
     */
    private fun aliPay(orderString: String) {
        val util = AlipayUtil(orderString, this)
        util.setAliPayResult(object : AlipayUtil.AliPayResult {
            override fun paySuccess() {
                finish()
            }

            override fun payFailed(failed: String?) {
                ToastUtils.show("支付失败")
            }
        })
        util.confirmPay()
    }

    private fun initData() {
        // The screen expects a launch bundle; if it is null, this line throws.
        val bundle = getBundle()!!
        sign_info = bundle.getSerializable("sign_info") as SignInfoBean?
        currentSelected = bundle.getInt("currentSelected")

        mDialog = CreateDialog(this)
        val payInfo: List<PayTipInfo>? = payTypeInfo
        // The icon and label change only when exactly one pay type is configured, where type 1
        // shows WeChat and any other value shows Alipay; with none or several, the layout's
        // defaults stay.
        if (payInfo != null && payInfo.size == 1) {
            if (payInfo[0].type == 1) {
                ivPayWayImg.setImageResource(R.mipmap.wechat_pay)
                tvPayWay.text = "微信"
            } else {
                ivPayWayImg.setImageResource(R.mipmap.zhifubao_pay)
                tvPayWay.text = "支付宝"
            }
        }
        tvPayTitle.text = "报名早起挑战（${sign_info?.clock_date}）"
        tvClockMoney.text = "提现>${sign_info?.sign_money}元红包"
        tvClockTime.text = sign_info?.match_times
        // Html.fromHtml renders the deposit amount larger and in red after the label.
        tvPayMoney.text = Html.fromHtml("保证金:<big><font color='#FF0000'>￥${sign_info?.sign_money}</font></big>")
    }

    private fun initToolbar() {
        tbTitle.text = "早起挑战"
        toolBar.setNavigationIcon(R.mipmap.icon_fanhui) // 返回图标
        toolBar.setBackgroundColor(CommonUtils.getColor(R.color.white))
        toolBar.setNavigationOnClickListener {
            finish()
        }
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_morning_pay
    }

    override fun initVM(): MorningPayViewModel {
        return getViewModel()
    }

    /**
     * Only btnPay clicks are handled, and a missing "payWay" extra counts as 1, WeChat. WeChat
     * must pass isWxBind again, while Alipay (2) goes straight to the request; any other value
     * does nothing.
     */
    override fun OnDialogClick(position: Int, v: View?, bundle: Bundle?) {
        when (v?.id) {
            R.id.btnPay -> {
                val payWay = bundle!!.getInt("payWay", 1)
                if (payWay == 1) {
                    if (isWxBind()) {
                        curPayWay = payWay
                        mViewModel.clockPay(currentSelected, curPayWay)
                    }
                } else if (payWay == 2) {
                    curPayWay = payWay
                    mViewModel.clockPay(currentSelected, curPayWay)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The bus subscriptions end with this screen; a recreated one subscribes again.
        mViewModel.mCompositeDisposable.clear()
    }
}
