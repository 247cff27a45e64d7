/*
 * Shows one flash-sale item and lets the user either buy it or buy a VIP membership from the same
 * screen. initData reads goods_id and status from the launch bundle, sets up the banner and
 * introduction list, and requests the details; the seckillGoodsDetailData observer then fills the
 * views, starts the countdown and arms the VIP panel. The buy button opens GoodsPayActivity
 * directly or through a style dialog, whose choice comes back through OnDialogClick, which also
 * handles the pay-way and reward dialogs. A VIP order is paid with WeChat or Alipay according to
 * curPayWay, and both success paths mark the user VIP, reload the details and show the reward
 * dialog.
 */
package com.teltatia.menstruation.ui.activity.seckillGoodsDetail

import android.content.Intent
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Html
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.teltatia.menstruation.R
import com.teltatia.menstruation.adapter.GoodsIntroductionAdapter
import com.teltatia.menstruation.data.GoodsAddressInfo
import com.teltatia.menstruation.data.SeckillDetailResponse
import com.teltatia.menstruation.data.SeckillGoodsInfoBean
import com.teltatia.menstruation.data.VipOrderResponse
import com.teltatia.menstruation.data.VipRedInfoBean
import com.teltatia.menstruation.event.WeChatPayEvent
import com.teltatia.menstruation.payStatus
import com.teltatia.menstruation.ui.activity.goodsPay.GoodsPayActivity
import com.teltatia.menstruation.ui.activity.main.MainActivity
import com.teltatia.menstruation.ui.base.BaseActivity
import com.teltatia.menstruation.ui.base.CreateDialog
import com.teltatia.menstruation.ui.base.OnDialogClickListener
import com.teltatia.menstruation.ui.dialog.GoodsStyleDialog
import com.teltatia.menstruation.ui.dialog.PayWayDialog
import com.teltatia.menstruation.ui.dialog.ShowImgDialog
import com.teltatia.menstruation.ui.dialog.VipRewardDialog
import com.teltatia.menstruation.ui.widget.SeckillCountDownView
import com.teltatia.menstruation.utils.AlipayUtil
import com.teltatia.menstruation.utils.BannerImageLoader
import com.teltatia.menstruation.utils.RxBus
import com.teltatia.menstruation.utils.ToastUtils
import com.teltatia.menstruation.utils.UserInfoUtils
import com.teltatia.menstruation.utils.WxPayUtil
import com.youth.banner.BannerConfig
import com.youth.banner.listener.OnBannerListener
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_seckill_goods_detail.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * Passes itself to the countdown view as its navigator and serves as the click listener for the
 * style, pay-way and reward dialogs.
 */
class SeckillGoodsDetailActivity
    : BaseActivity<SeckillGoodsDetailViewModel>(), SeckillCountDownView.SeckillGoodsDetailNavigator, OnDialogClickListener {

    // Loaded once in initData and attached to the upgrade button each time a response carries
    // vip_info.
    var scaleAnimation: Animation? = null
    var goodsIntroductionAdapter: GoodsIntroductionAdapter? = null

    // Replaced on every detail response; stockNum copies its stock count and gates the buy button.
    var goodsInfo: SeckillGoodsInfoBean? = null
    var addressInfo: GoodsAddressInfo? = null
    // Null or empty means the buy button skips the style dialog and pays with an empty style.
    var styleList: List<String>? =null
    var stockNum = 0

    // goodsId and status come from the launch bundle and are reused for every reload: updateData
    // and both payment success paths.
    private var goodsId: String? = null
    private var status: Int = 0

    // A single list created in initData, cleared and refilled per response, shared by the banner,
    // the introduction adapter and the banner click handler.
    var photo_list: ArrayList<String>? = null

    // One dialog host reused for every dialog, so each use sets the dialog, its arguments and its
    // listener before showDialog.
    var mDialog: CreateDialog? = null
    // Stays 0 until the pay-way dialog picks 1 (WeChat) or 2 (Alipay); the buyVipData observer
    // reads it, so it must be set before buyVip is called.
    private var curPayWay = 0

    // Saved from the VIP order response and read only after payment succeeds; while null, no
    // reward dialog is shown.
    private var red_info : VipRedInfoBean? = null

    // initData must run first because it creates photo_list, mDialog and the adapter that the
    // listeners registered afterwards rely on.
    override fun init(savedInstanceState: Bundle?) {
        initData()
        initToolbar()
        initListener()
    }

    private fun initListener() {
        mViewModel.seckillGoodsDetailData.observe(this, object : Observer<SeckillDetailResponse>{
            override fun onChanged(response: SeckillDetailResponse) {
                // Restarted on every response with the server's remaining time.
                scd.startCountDown(response.count_down_times, this@SeckillGoodsDetailActivity)
                scd.visibility = View.VISIBLE

                addressInfo = response.address_info
                goodsInfo = response.goods_info

                val name = goodsInfo?.name
                val price = goodsInfo?.price
                // Parsed to Int; a value of 0 or less makes the buy button show the out-of-stock
                // toast.
                stockNum = goodsInfo?.stock_num!!.toInt()
                val  seckillPrice = goodsInfo?.pay_price!!
                val vip_pay_price = goodsInfo?.vip_pay_price!!
                val intro = goodsInfo!!.intro
                styleList = goodsInfo?.style_list

                // Clearing before adding makes a reload replace the photos instead of appending: 3
                // old and 4 new photos leave 4, not 7.
                if (photo_list!= null)
                    photo_list!!.clear()
                if (photo_list!= null)
                    photo_list!!.addAll(goodsInfo!!.photo_list)

                // 设置轮播
                banner.setImages(photo_list)//设置图片集合
                banner.isAutoPlay(true)//设置自动轮播
                banner.setDelayTime(2000)//设置轮播的时间间隔
                banner.setIndicatorGravity(BannerConfig.CENTER)//设置指示器的位置，居中
                banner.start()//开始轮播

                // 商品宝贝介绍
                if (goodsIntroductionAdapter != null) {
                    // The introduction list shows the same photos as the banner and is cleared
                    // first for the same reason.
                    goodsIntroductionAdapter!!.clear()
                }
                if (goodsIntroductionAdapter != null) {
                    goodsIntroductionAdapter!!.addItems(photo_list)
                }

                tv_name.text = name
                tv_price.text = "秒杀价:￥$seckillPrice"
                // 商品原价  中间有一条线表示删除状态
                tv_yuanjia.text = "原价:￥$price"
                // Assignment replaces any other paint flags, leaving only strike-through on the
                // original price.
                tv_yuanjia.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG

                // An empty intro hides the view instead of leaving a blank line.
                if (intro == "") {
                    tv_goods_introduction.visibility = View.GONE
                } else {
                    tv_goods_introduction.visibility = View.VISIBLE
                    tv_goods_introduction.text = intro
                }
                // The flipper row is always hidden here; the VIP panel shows when there is no
                // login data or the user is not VIP.
                ll_fliper.visibility = View.GONE
                ll_vipinfo.visibility =  if (UserInfoUtils.getLoginData() != null && UserInfoUtils.getLoginData()!!.is_vip) View.GONE else View.VISIBLE

                // Without vip_info, this response sets none of the VIP title, text, button or
                // panel click handler.
                if (response.vip_info != null) {
                    tvVipTitle.text = "会员十大权益"

                    // <img> 的 src 是 drawable 资源 id
                    val imageGetter = Html.ImageGetter {
                        val drawabale: Drawable
                        // The src text is parsed as an Int resource id, which works because every
                        // img tag below is built from R.mipmap.coin_icon2.
                        val resource = it.toInt()
                        drawabale = resources.getDrawable(resource)
                        // Left is 5 and right is the intrinsic width, so a 40-pixel icon is drawn
                        // 35 pixels wide.
                        drawabale.setBounds(5, 0, drawabale.intrinsicWidth, drawabale.intrinsicHeight)
                         drawabale
                    }

                    // Each img tag is replaced by the drawable from imageGetter; no tag handler is
                    // given.
                    tvVipContent.text = Html.fromHtml(
                            "1、本商品VIP会员专享<big><font color='#E7CCA8'>0元，不限秒杀次数</font></big><br>" +
                            "2、0.2元秒杀商品专区，VIP专享0元免费拿，不限购，不限秒杀，每次节省￥0.2元，全年轻松可省<big><font color='#E7CCA8'>￥365元</font></big></br>" +
                            "<br>" +
                            "3、0.2元秒杀专区、今日上新专区、补贴专区，所有商品购买页，每天第一单购物返现，VIP翻三倍，每次多奖<img src='${R.mipmap.coin_icon2}'/>2000，全年可得<big><font color='#E7CCA8'><img src='${R.mipmap.coin_icon2}'/>1460000≈￥146元</font></big></br>" +
                            "<br>" +
                            "4、VIP特价专区只限VIP购买，全国免邮，全场1折起，同时享购物返现，每天第1单奖<img src='${R.mipmap.coin_icon2}'/>2000，全年购物省钱又赚钱，价值<big><font color='#E7CCA8'>3798元</font></big></br>" +
                            "<br>" +
                            "5、VIP每日签到翻三倍，全年可得<img src='${R.mipmap.coin_icon2}'/>15600，全年签到赚<big><font color='#E7CCA8'>￥1.56元</font></big></br>" +
                            "<br>" +
                            "6、VIP会员全天早餐、午餐、晚餐、夜宵按时吃饭打卡健康生活，奖励翻三倍，全年可赚<img src='${R.mipmap.coin_icon2}'/><big><font color='#E7CCA8'>175200≈￥17.52元</font></big>。</br>" +
                            "<br>" +
                            "7、VIP会员做看视频任务奖励翻三倍，全年可赚<img src='${R.mipmap.coin_icon2}'/><big><font color='#E7CCA8'>262800≈￥26.28元</font></big></br>" +
                            "<br>" +
                            "8、VIP会员专享客户一对一服务</br>" +
                            "<br>" +
                            "9、VIP会员提现没有限制，不限次数，不看广告</br>" +
                            "<br>" +
                            "10、VIP会员按时吃饭打卡、签到打卡没有广告，不看视频</br>"
                    , imageGetter,null)

                    //升级按钮
                    btnVipUpgrade.text = response.vip_info.button_info.title
                    tvLimitTime.text = response.vip_info.button_info.limit_desc
                    // The limit line is hidden when limit_desc is null or empty.
                    tvLimitTime.visibility = if (response.vip_info.button_info.limit_desc.isNullOrEmpty()) View.GONE else View.VISIBLE
                    btnVipUpgrade.setAnimation(scaleAnimation)

                    // The pay-way dialog opens only when isWxBind() is true; its btnPay click
                    // returns the chosen way through OnDialogClick.
                    ll_vipinfo.setOnClickListener {
                        if (isWxBind()) {
                            mDialog?.setDialog(PayWayDialog(mContext))
                            mDialog?.setOnDialogClickListener(this@SeckillGoodsDetailActivity)
                            mDialog?.showDialog()
                        }
                    }
                }
            }

        })
        mViewModel.buyVipData.observe(this, object : Observer<VipOrderResponse> {
            override fun onChanged(response: VipOrderResponse) {
                // Only 1 and 2 start a payment; any other value makes the response do nothing.
                if (curPayWay == 1) {
                    if (response.pay_info != null) {
                        val wxPayUtil = WxPayUtil()
                        // The package field is overwritten with the fixed value the WeChat app-pay
                        // SDK expects before commonPay is called.
                        response.pay_info.packageX = "Sign=WXPay"
                        wxPayUtil.commonPay(response.pay_info)
                        // Marks a WeChat VIP payment as pending; the RxBus handler acts only while
                        // payStatus is 4.
                        payStatus = 4
                        red_info = response.red_info
                    }
                } else if (curPayWay == 2) {
                    // Stored before aliPay so the success callback can read it.
                    red_info = response.red_info
                    val orderInfo = response.ali_payinfo.orderString
                    aliPay(orderInfo)
                }
            }

        })
        tvLeftBtn.setOnClickListener {
            // Since stockNum starts at 0, the button only toasts until the first response sets the
            // real stock.
            if (stockNum <= 0) {
                ToastUtils.show(getString(R.string.no_goods))
                return@setOnClickListener
            }
            // When styles exist, the chosen style comes back through OnDialogClick
            // (btn_confirm). Without styles, the order goes straight to payment with an
            // empty style.
            if (styleList != null && styleList!!.size > 0) {
                val bundle = Bundle()
                // The cast requires styleList to be an ArrayList at runtime, because
                // putStringArrayList takes only that type.
                bundle.putStringArrayList("style_list", styleList as ArrayList<String>?)
                mDialog?.setDialog(GoodsStyleDialog(mContext))
                mDialog?.setArguments(bundle)
                mDialog?.setOnDialogClickListener(this@SeckillGoodsDetailActivity)
                mDialog?.showDialog()
                return@setOnClickListener
            }
            toGoodsPay("")
        }
        // Opens the main screen on its shop page and closes this one.
        tvRightBtn.setOnClickListener {
            // finish掉当前界面
            val mIntent = Intent(this@SeckillGoodsDetailActivity, MainActivity::class.java)
            mIntent.putExtra("showPage", "shop")
            startActivity(mIntent)
            finish()
        }
        banner.setOnBannerListener(object : OnBannerListener{
            override fun OnBannerClick(position: Int) {
                // The position indexes photo_list, which holds the same images the banner was
                // given.
                var photo_obj: String = photo_list!!.get(position)
                mDialog?.setDialog(ShowImgDialog(mContext))
                val bundle = Bundle()
                bundle.putString("picUrl", photo_obj)
                mDialog?.setArguments(bundle)
                mDialog?.showDialog()
            }
        })

        // The subscription's disposable goes into the view model's composite so that onDestroy can
        // end it.
        RxBus.getInstance().toObservable(WeChatPayEvent::class.java)
                .subscribe(object : io.reactivex.Observer<WeChatPayEvent> {
                    override fun onSubscribe(d: Disposable) {
                        mViewModel.mCompositeDisposable.add(d)
                    }

                    override fun onNext(weChatPayEvent: WeChatPayEvent) {
                        // Events while no WeChat payment is pending are ignored; resetting
                        // payStatus to 0 on success stops later events from repeating the reward.
                        if (payStatus == 4) {
                            if (weChatPayEvent.isPaySuccess) {
                                payStatus = 0
                                if (UserInfoUtils.getLoginData() != null) {
                                    // The local login data is marked VIP before the reload so the
                                    // next response hides the VIP panel.
                                    UserInfoUtils.getLoginData()?.is_vip = true
                                    mViewModel.getSeckillGoodsDetail(goodsId,status)
                                }
                                if (red_info != null){
                                    mDialog?.setDialog(VipRewardDialog(mContext))
                                    val bundle = Bundle()
                                    bundle.putString("red_gold_coin", red_info?.red_gold_coin)
                                    bundle.putString("red_about_money", red_info?.red_about_money)
                                    mDialog?.setArguments(bundle)
                                    mDialog?.setOnDialogClickListener(this@SeckillGoodsDetailActivity)
                                    mDialog?.showDialog()
                                }
                            }
                        }
                    }
                    // Errors and completion are ignored.
                    override fun onError(throwable: Throwable) {
                    }

                    override fun onComplete() {
                    }
                })
    }

    //支付宝支付
    private fun aliPay(orderInfo: String) {

        // The result callback is set before confirmPay so it is in place when the Alipay result
        // arrives.
        val aliPayUtil = AlipayUtil(orderInfo, this)
        aliPayUtil.setAliPayResult(object : AlipayUtil.AliPayResult {
            // Follows the WeChat success path, minus the payStatus check, since Alipay reports
            // through this callback.
            override fun paySuccess() {
                if (UserInfoUtils.getLoginData() != null) {
                    UserInfoUtils.getLoginData()?.is_vip = true
                    mViewModel.getSeckillGoodsDetail(goodsId,status)
                }
                if (red_info != null){
                    mDialog?.setDialog(VipRewardDialog(mContext))
                    val bundle = Bundle()
                    bundle.putString("red_gold_coin", red_info?.red_gold_coin)
                    bundle.putString("red_about_money", red_info?.red_about_money)
                    mDialog?.setArguments(bundle)
                    mDialog?.setOnDialogClickListener(this@SeckillGoodsDetailActivity)
                    mDialog?.showDialog()
                }

            }

            // The error text is ignored; the user only sees a generic failure toast.
            override fun payFailed(error: String?) {
                ToastUtils.show("支付失败")
            }
        })

        aliPayUtil.confirmPay()
    }



    // 发送商品信息 跳转支付页面
    private fun toGoodsPay(currentStyle:String) {
        // GoodsPayActivity gets the chosen style, the whole latest detail response and goods_type
        // 1; the response exists because buying is blocked until stockNum has been set.
        val bundle = Bundle()
        bundle.putString("styles", currentStyle)
        bundle.putSerializable("goods_data", mViewModel.seckillGoodsDetailData.value)
        bundle.putInt("goods_type", 1)
        jumpToActivity(GoodsPayActivity::class.java, bundle)
    }

    private fun initToolbar() {
        tbTitle.text = "商品详情"
        toolBar.setNavigationIcon(R.mipmap.icon_fanhui)
        // The back arrow just closes this screen.
        toolBar.setNavigationOnClickListener {
            finish()
        }
    }

    private fun initData() {
        photo_list = ArrayList()
        mDialog = CreateDialog(this)

        // goodsId may be null, but status uses !!, so the launch bundle itself must be present.
        goodsId = getBundle()?.getString("goods_id")
        // getInt returns 0 when the key is absent.
        status = getBundle()!!.getInt("status")

        // Starts empty and is filled from each detail response.
        goodsIntroductionAdapter = GoodsIntroductionAdapter(mContext, mutableListOf<String>())

        scaleAnimation = AnimationUtils.loadAnimation(mContext, R.anim.btn_scale_anim)

        //设置图片加载器
        this.banner.setImageLoader(BannerImageLoader())
        rv_goods_introduction.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        rv_goods_introduction.adapter = goodsIntroductionAdapter

        // First detail request; the observers registered in initListener handle its result.
        mViewModel.getSeckillGoodsDetail(goodsId,status)
    }

    // Reloads with the same goods id and status read at launch.
    override fun updateData() {
        mViewModel.getSeckillGoodsDetail(goodsId,status)
    }

    override fun setLayoutId(): Int  = R.layout.activity_seckill_goods_detail
    override fun initVM(): SeckillGoodsDetailViewModel = getViewModel()

    override fun OnDialogClick(position: Int, v: View?, bundle: Bundle?) {
        // A null view throws; ids not listed here are ignored, so dialogs without these buttons do
        // nothing.
        when (v!!.id) {
            R.id.btn_confirm -> {
                // The style dialog must return currentStyle, or the !! throws.
                val style = bundle!!.getString("currentStyle")!!
                toGoodsPay(style)
            }
            R.id.btnVipReward ->{
                // finish掉当前界面
                val mIntent = Intent(this, MainActivity::class.java)
                mIntent.putExtra("showPage", "my")
                startActivity(mIntent)
                finish()
            }
            R.id.btnPay -> {
                // payWay defaults to 1 if missing; WeChat also needs isWxBind(), otherwise nothing
                // is ordered and curPayWay keeps its old value.
                val payWay = bundle!!.getInt("payWay",1)
                //微信支付
                if (payWay == 1 && isWxBind()) {
                    curPayWay = payWay
                    mViewModel.buyVip(curPayWay)
                }else if (payWay == 2){
                    curPayWay = payWay
                    mViewModel.buyVip(curPayWay)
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
