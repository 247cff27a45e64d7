/*
 * Checkout screen for three kinds of goods, picked by goods_type from the launch bundle (1
 * seckill, 2 new, 3 VIP). It fills the shipping form from the goods' address_info or from saved
 * preferences, shows prices and a computed saving, and parses a province/city/area asset on a
 * worker thread to feed the region picker. The order button checks the address and opens
 * PayWayDialog. OnDialogClick sets curPayWay and calls payOrder, which saves the form and asks the
 * view model to create the order. The payData observer then starts WeChat (1) or Alipay (2)
 * payment, and on success the screen opens GoodsOrderActivity and closes. province, city, area and
 * curPayWay are shared by these steps, so curPayWay must be set before payOrder runs.
 */
package com.teltatia.menstruation.ui.activity.goodsPay

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Html
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Observer
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.google.gson.Gson
import com.teltatia.menstruation.R
import com.teltatia.menstruation.data.NewGoodsDetailResponse
import com.teltatia.menstruation.data.SeckillDetailResponse
import com.teltatia.menstruation.data.VipGoodsDetailResponse
import com.teltatia.menstruation.data.bean.AreaBean
import com.teltatia.menstruation.event.WeChatPayEvent
import com.teltatia.menstruation.ext.clickWithTrigger
import com.teltatia.menstruation.payStatus
import com.teltatia.menstruation.payTypeInfo
import com.teltatia.menstruation.ui.activity.goodsOrder.GoodsOrderActivity
import com.teltatia.menstruation.ui.base.BaseActivity
import com.teltatia.menstruation.ui.base.CreateDialog
import com.teltatia.menstruation.ui.base.OnDialogClickListener
import com.teltatia.menstruation.ui.dialog.CommonUseDialog
import com.teltatia.menstruation.ui.dialog.PayWayDialog
import com.teltatia.menstruation.utils.AlipayUtil
import com.teltatia.menstruation.utils.CommonUtils
import com.teltatia.menstruation.utils.GlideImageLoader
import com.teltatia.menstruation.utils.RxBus
import com.teltatia.menstruation.utils.SpUtils
import com.teltatia.menstruation.utils.ToastUtils
import com.teltatia.menstruation.utils.WxPayUtil
import io.reactivex.disposables.Disposable
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import kotlinx.android.synthetic.main.activity_goods_pay.*
import org.json.JSONArray
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * Implements OnDialogClickListener so that button clicks in the pay-way dialog come back to
 * OnDialogClick.
 */
class GoodsPayActivity : BaseActivity<GoodsPayViewModel>(), OnDialogClickListener {

    /**
     * Pay way of the order in progress: 0 until a pay button is clicked, then 1 for WeChat or 2
     * for Alipay. The payData observer reads it to choose the payment path and does nothing while
     * it is 0.
     */
    private var curPayWay = 0

    /**
     * Three index-aligned picker levels: options1Items[i] is a province, options2Items[i] holds
     * its city names, and options3Items[i][c] holds the area names of city c in that province.
     */
    private var options1Items: MutableList<AreaBean>? = null
    private var options2Items: ArrayList<ArrayList<String>>? = null
    private var options3Items: ArrayList<ArrayList<ArrayList<String>>>? = null

    /**
     * Set from the bundle in initData (default 1). It selects the UI branch and the order call,
     * and it is passed on to GoodsOrderActivity after payment.
     */
    private var goods_type = 0
    /**
     * A single CreateDialog, created in initData, that is reused for both the pay-way dialog and
     * the address prompt; each use swaps in the content dialog first.
     */
    private var mDialog: CreateDialog? = null
    /**
     * Only the one of these three that matches goods_type is filled, from the bundle's goods_data.
     */
    private var seckillGoodsdata: SeckillDetailResponse? = null
    private var newGoodsData: NewGoodsDetailResponse? = null
    private var vipGoodsData: VipGoodsDetailResponse? = null
    /**
     * Style and size names and ids from the bundle, all four sent with the order. For types 2 and
     * 3, size_id also picks the price entry from size_list.
     */
    private var styles = ""
    private var sizes = ""
    private var style_id = ""
    private var size_id = ""
    /**
     * Computed in initData for every known goods type and forwarded as save_money to the order
     * screen after a successful payment.
     */
    var saveMoney: String? = null   //  节省的金额

    /**
     * Start empty and are filled from address_info, saved preferences or the region picker;
     * payOrder validates and sends them.
     */
    private var province: String? = ""
    private var city: String? = ""
    private var area: String? = ""

    /**
     * Created with the activity, so it runs on the main thread. Message 0 starts the area parser,
     * 1 opens the region picker and 2 shows the parse-failure toast. Message 2 is sent from the
     * worker thread, so it must pass through this handler to reach the UI.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                0 -> {
                    if (thread == null) {//如果已创建就不再重新创建子线程了
                        thread = Thread(Runnable {
                            getAreaData()
                        })
                        thread?.start()
                    }
                }
                1 -> clickRegionPicker()
                2 -> ToastUtils.show("城市数据解析失败")
                else -> {
                }
            }
        }
    }
    /**
     * At most one parse thread per activity; the field is never reset, so a second message 0
     * starts nothing new.
     */
    internal var thread: Thread? = null// 子线程

    /**
     * initData runs first, so goods_type, saveMoney and mDialog are set before any listener
     * registered by initListener can fire.
     */
    override fun init(savedInstanceState: Bundle?) {
        initData()
        initToolbar()
        initListener()
    }

    private fun initListener() {
        // Order responses come here. The branch follows curPayWay as it stands when the response
        // arrives, so OnDialogClick sets it before calling payOrder.
        mViewModel?.payData?.observe(this, Observer {
            if (curPayWay == 1) {
                val payInfo = it.pay_info
                payInfo?.let {
                    val wxPayUtil = WxPayUtil()
                    // packageX is set to a fixed value before the data goes to WxPayUtil.
                    // payStatus = 2 marks a WeChat payment in flight; the RxBus handler below acts
                    // only while it is 2.
                    it.packageX = "Sign=WXPay"
                    wxPayUtil.commonPay(it)
                    payStatus = 2
                }
            } else if (curPayWay == 2) {
                // Alipay reports its outcome through AlipayUtil callbacks in aliPay, not through
                // RxBus.
                val orderString = it.ali_payinfo.orderString
                aliPay(orderString)
            }
        })

        tv_toexchange.clickWithTrigger {
            // Both the address check and isWxBind() must pass to reach the pay-way dialog. A missing
            // address shows the address prompt below; a missing binding starts WeChat sign-in.
            if (mViewModel!!.isMeetExchange(et_name.text.toString(),
                            et_phone.text.toString(),
                            et_address.text.toString(),
                            province, city, area)) {

                if (isWxBind()) mDialog?.let {
                    it.setDialog(PayWayDialog(mContext))
                    it.setOnDialogClickListener(this@GoodsPayActivity)
                    it.showDialog()
                }
            } else {
                mDialog?.let {
                    it.setDialog(CommonUseDialog(mContext))
                    // Same prompt as in payOrder, shown when isMeetExchange rejects the form.
                    val bundle = Bundle()
                    bundle.putString("commonTitle", "提示")
                    bundle.putString("commonContent", "亲，请先填写收货地址后，再下单吧")
                    bundle.putString("commonBtn", "知道了")
                    it.setArguments(bundle)
                    it.showDialog()
                }
            }
        }

        rl_region_picker.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The keyboard is hidden first so it does not cover the picker, which opens when
                // message 1 is handled.
                hideKeyboard()

                mHandler.sendEmptyMessage(1)
            }
        })

        // The subscription is added to the view model's mCompositeDisposable, which onDestroy
        // clears, so a recreated screen leaves no listener behind.
        RxBus.getInstance().toObservable(WeChatPayEvent::class.java)
                .subscribe(object : io.reactivex.Observer<WeChatPayEvent> {
                    override fun onSubscribe(d: Disposable) {
                        mViewModel!!.mCompositeDisposable.add(d)
                    }

                    override fun onNext(userEvent: WeChatPayEvent) {
                        // Acts only on a success event while a WeChat payment is marked in flight.
                        // Resetting payStatus to 0 first means a repeated event cannot open the
                        // order screen twice.
                        if (payStatus == 2 && userEvent.isPaySuccess) {
                            payStatus = 0
                            ToastUtils.show("支付成功")
                            val bundle = Bundle()
                            bundle.putString("save_money", saveMoney)
                            bundle.putInt("goods_type", goods_type)
                            jumpToActivity(GoodsOrderActivity::class.java, bundle)
                            finish()
                        }
                    }

                    // Errors and completion are ignored; under RxJava either one ends this
                    // subscription, after which no more payment events arrive.
                    override fun onError(e: Throwable) {
                    }

                    override fun onComplete() {

                    }
                })
    }

    private fun initToolbar() {
        // The back icon just finishes the activity; no order state is saved.
        toolBar.setNavigationIcon(R.mipmap.icon_fanhui)
        toolBar.setNavigationOnClickListener {
            finish()
        }
    }

    private fun initData() {
        // Missing keys fall back to goods_type 1 and empty strings for the style and size fields.
        getBundle()?.let {
            goods_type = it.getInt("goods_type", 1)
            styles = it.getString("styles", "")
            sizes = it.getString("sizes", "")
            style_id = it.getString("style_id", "")
            size_id = it.getString("size_id", "")
        }

        // The pay-way row changes only when exactly one pay type is offered: type 1 shows WeChat,
        // any other type shows Alipay. With zero or several types the layout defaults stay.
        payTypeInfo?.let {
            if (it.size == 1) {
                if (it[0].type == 1) {
                    ivPayWayImg.setImageResource(R.mipmap.wechat_pay)
                    tvPayWay.text = "微信"
                } else {
                    ivPayWayImg.setImageResource(R.mipmap.zhifubao_pay)
                    tvPayWay.text = "支付宝"
                }
            }
        }

        mDialog = CreateDialog(this)

        var addressHint = ""

        // Each branch fills the address the same way. address_info is used only when full_address,
        // phone_number and consignee are all non-null. Otherwise each saved field fills only if it
        // is non-empty, and the region fills only if all three saved parts are non-empty. Any
        // other goods_type leaves the views and addressHint empty.
        when (goods_type) {

            //秒杀商品
            1 -> {
                // For types 1 and 3, goods_data must be present in the bundle and of the matching
                // class, or this cast throws.
                seckillGoodsdata = getBundle()?.getSerializable("goods_data") as SeckillDetailResponse
                val goodsInfo = seckillGoodsdata!!.goods_info

                val address_info = seckillGoodsdata!!.address_info
                if (address_info != null && address_info.full_address != null && address_info.phone_number != null && address_info.consignee != null) {

                    et_name.setText(address_info.consignee)
                    et_phone.setText(address_info.phone_number)
                    et_address.setText(address_info.full_address)

                    province = address_info.province
                    city = address_info.city
                    area = address_info.area

                    // The region label is written only when a province came with the address.
                    if (!TextUtils.isEmpty(province)) {
                        tv_region.text = "$province$city$area"
                    }

                } else {

                    if (!TextUtils.isEmpty(SpUtils.getString("my_name"))) {
                        et_name.setText(SpUtils.getString("my_name"))
                    }
                    if (!TextUtils.isEmpty(SpUtils.getString("my_phone"))) {
                        et_phone.setText(SpUtils.getString("my_phone"))
                    }
                    if (!TextUtils.isEmpty(SpUtils.getString("my_address"))) {
                        et_address.setText(SpUtils.getString("my_address"))
                    }

                    if (!TextUtils.isEmpty(SpUtils.getString("my_province")) && !TextUtils.isEmpty(SpUtils.getString("my_city")) && !TextUtils.isEmpty(SpUtils.getString("my_area"))) {
                        province = SpUtils.getString("my_province")
                        city = SpUtils.getString("my_city")
                        area = SpUtils.getString("my_area")

                        tv_region.text = "$province$city$area"
                    }

                }

                iv_goods_img.let { GlideImageLoader().displayImage(mContext, goodsInfo.photo_url, it) }

                tv_goods_name.text = goodsInfo.name
                tv_pay_money.text = goodsInfo.pay_price.toString() + "元"

                // The total is displayed as pay price plus logistics cost side by side, for
                // example "¥0.2 + 1"; the two amounts are not added together.
                tv_total_money.setText(Html.fromHtml("合计:" + " <big><font color='#ff266e'>" + getString(R.string.money_symbol)
                        + goodsInfo.pay_price.toString() + " + " + goodsInfo.logistics_cost + "</font></big>"))
                // Saving = |price − pay_price + pre_logistics_cost − logistics_cost|, formatted by
                // CommonUtils.format2Decimal. Example: price 10, pay_price 0.2, pre_logistics_cost
                // 6, logistics_cost 1 gives 10 − 0.2 + 6 − 1 = 14.8.
                saveMoney = CommonUtils.format2Decimal(Math.abs(goodsInfo.price.toDouble() - goodsInfo.pay_price + goodsInfo.pre_logistics_cost.toDouble() - goodsInfo.logistics_cost.toDouble()))
                tv_order_title.text = "平台补贴商品"

                // Seckill goods show only the style, never the size.
                if (!TextUtils.isEmpty(styles)) {
                    tv_style_show.text = "款式:$styles"
                }

                tv_former_price.text = "原价" + goodsInfo.price.toString() + "元"
                // Assigning STRIKE_THRU_TEXT_FLAG as the whole flag set strikes through the
                // original price.
                tv_former_price.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
                tv_freight.text = "特惠" + goodsInfo.logistics_cost.toString() + "元"
                tv_former_freight.text = "原价" + goodsInfo.pre_logistics_cost.toString() + "元"
                tv_former_freight.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
                // INVISIBLE keeps the space of the hint row while hiding it.
                tv_warm_prompt.visibility = View.INVISIBLE

                tbTitle.text = "帮你节省" + getString(R.string.money_symbol) + saveMoney + "元"
                // HTML text rendered into tv_address_hint after the when block.
                addressHint = "详细地址: 省/市、县/区、道路、楼栋号、门牌号等(因地址填错导致快递出错平台不补寄)<br>" + "<font color='#ff266e'>0.2元秒杀专区补贴5元运费</font>，由于运费太贵，新疆、西藏、青海、甘肃、宁夏、香港、台湾、澳门暂不支持发货。</br><br>" + "<font color='#ff266e'>0.2元秒杀专区补贴90%以上价格</font></br>"

            }

            //新品商品
            2 -> {
                // A nullable cast, but the next line's !! still requires goods_data to be present.
                newGoodsData = getBundle()?.getSerializable("goods_data") as NewGoodsDetailResponse?
                val goods_info = newGoodsData!!.goods_info
                val address_info = newGoodsData!!.address_info
                if (address_info != null && address_info.full_address != null && address_info.phone_number != null && address_info.consignee != null) {

                    et_name.setText(address_info.consignee)
                    et_phone.setText(address_info.phone_number)
                    et_address.setText(address_info.full_address)

                    province = address_info.province
                    city = address_info.city
                    area = address_info.area

                    if (!TextUtils.isEmpty(province)) {
                        tv_region.text = "$province$city$area"
                    }

                } else {

                    if (!TextUtils.isEmpty(SpUtils.getString("my_name"))) {
                        et_name.setText(SpUtils.getString("my_name"))
                    }
                    if (!TextUtils.isEmpty(SpUtils.getString("my_phone"))) {
                        et_phone.setText(SpUtils.getString("my_phone"))
                    }
                    if (!TextUtils.isEmpty(SpUtils.getString("my_address"))) {
                        et_address.setText(SpUtils.getString("my_address"))
                    }

                    if (!TextUtils.isEmpty(SpUtils.getString("my_province")) && !TextUtils.isEmpty(SpUtils.getString("my_city")) && !TextUtils.isEmpty(SpUtils.getString("my_area"))) {
                        province = SpUtils.getString("my_province")
                        city = SpUtils.getString("my_city")
                        area = SpUtils.getString("my_area")

                        tv_region.text = "$province$city$area"
                    }
                }

                // The goods-level prices are the default. A size_list entry whose size_id equals
                // the chosen size_id overrides them; if several match, the last one wins. Example:
                // size_id "7" matching an entry with pay_price "19.9" shows 19.9 instead of the
                // goods price.
                var payprice = newGoodsData!!.goods_info.pay_price
                var oldPrice = newGoodsData!!.goods_info.price
                if (newGoodsData?.size_list != null && newGoodsData?.size_list!!.size > 0) {
                    newGoodsData?.size_list!!.forEach {
                        if (size_id == it.size_id) {
                            payprice = it.pay_price
                            oldPrice = it.price
                        }
                    }
                }

                iv_goods_img.let { GlideImageLoader().displayImage(mContext, goods_info.photo_url, it) }

                tv_goods_name.text = goods_info.name
                tv_pay_money.text = payprice + "元"
                tv_total_money.setText(Html.fromHtml("合计:<big><font color='#ff266e'> " + getString(R.string.money_symbol) +
                        payprice + " + " + goods_info.logistics_cost + "</font></big>"))
                saveMoney = CommonUtils.format2Decimal(Math.abs(oldPrice.toDouble() - payprice.toDouble() + goods_info.pre_logistics_cost.toDouble() - goods_info.logistics_cost.toDouble()))
                // Types 2 and 3 show the saving in the order title; type 1 shows fixed text
                // instead.
                tv_order_title.text = "节省的价格:￥" + saveMoney + "元"

                tv_former_price.text = "原价" + oldPrice + "元"
                tv_former_price.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
                tv_freight.text = "特惠" + goods_info.logistics_cost.toString() + "元"
                tv_former_freight.text = "原价" + goods_info.pre_logistics_cost.toString() + "元"
                tv_former_freight.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
                // The refund note is shown for types 2 and 3 only.
                tv_warm_prompt.visibility = View.VISIBLE
                tv_warm_prompt.text = "温馨提示：退款会扣除返现的红包"

                tbTitle.text = "帮你节省" + getString(R.string.money_symbol) + saveMoney + "元"
                addressHint = "详细地址: 省/市、县/区、道路、楼栋号、门牌号等(因地址填错导致快递出错平台不补寄)<br>" + "<font color='#ff266e'>经期宝APP补贴一部分运费</font>，由于运费太贵，新疆、西藏、青海、甘肃、宁夏、香港、台湾、澳门暂不支持发货。</br><br>" + "<font color='#ff266e'>经期宝APP平台补贴20%-50%左右的商品价格</font></br>"

            }

            //VIP商品
            3 -> {
                vipGoodsData = getBundle()?.getSerializable("goods_data") as VipGoodsDetailResponse
                val goods_info = vipGoodsData!!.goods_info
                val address_info = vipGoodsData!!.address_info
                if (address_info != null && address_info.full_address != null && address_info.phone_number != null && address_info.consignee != null) {

                    et_name.setText(address_info.consignee)
                    et_phone.setText(address_info.phone_number)
                    et_address.setText(address_info.full_address)

                    province = address_info.province
                    city = address_info.city
                    area = address_info.area

                    if (!TextUtils.isEmpty(province)) {
                        tv_region.text = "$province$city$area"
                    }

                } else {
                    if (!TextUtils.isEmpty(SpUtils.getString("my_name"))) {
                        et_name.setText(SpUtils.getString("my_name"))
                    }
                    if (!TextUtils.isEmpty(SpUtils.getString("my_phone"))) {
                        et_phone.setText(SpUtils.getString("my_phone"))
                    }
                    if (!TextUtils.isEmpty(SpUtils.getString("my_address"))) {
                        et_address.setText(SpUtils.getString("my_address"))
                    }

                    if (!TextUtils.isEmpty(SpUtils.getString("my_province")) && !TextUtils.isEmpty(SpUtils.getString("my_city")) && !TextUtils.isEmpty(SpUtils.getString("my_area"))) {
                        province = SpUtils.getString("my_province")
                        city = SpUtils.getString("my_city")
                        area = SpUtils.getString("my_area")

                        tv_region.text = "$province$city$area"
                    }

                }

                // Same size override as type 2: the last size_list entry matching size_id supplies
                // both prices.
                var payprice = goods_info.pay_price
                var oldPrice = goods_info.price
                if (vipGoodsData?.size_list != null && vipGoodsData?.size_list!!.size > 0) {
                    vipGoodsData?.size_list!!.forEach {
                        if (size_id == it.size_id) {
                            payprice = it.pay_price
                            oldPrice = it.price
                        }

                    }
                }

                iv_goods_img.let { GlideImageLoader().displayImage(mContext, goods_info.photo_url, it) }

                tv_goods_name.text = goods_info.name
                tv_pay_money.text = payprice + "元"
                // Unlike types 1 and 2, the VIP total is plain text without HTML colouring.
                tv_total_money.text = "合计: " + getString(R.string.money_symbol) + payprice + " + " + goods_info.logistics_cost
                saveMoney = CommonUtils.format2Decimal(Math.abs(oldPrice.toDouble() - payprice.toDouble() + goods_info.pre_logistics_cost.toDouble() - goods_info.logistics_cost.toDouble()))
                tv_order_title.text = "节省的价格:￥" + saveMoney + "元"

                // Examples: styles "Red" and sizes "M" give "款式:Red 尺寸:M"; only sizes "M" gives "
                // 尺寸:M"; if both are empty the layout text stays.
                if (!TextUtils.isEmpty(styles)) {
                    tv_style_show.text = "款式:" + styles + if (TextUtils.isEmpty(sizes)) "" else " 尺寸:$sizes"
                } else if (!TextUtils.isEmpty(sizes)) {
                    tv_style_show.text = " 尺寸:$sizes"
                }

                tv_former_price.text = "原价" + oldPrice + "元"
                tv_former_price.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
                tv_freight.text = "特惠" + goods_info.logistics_cost + "元"
                tv_former_freight.text = "原价" + goods_info.pre_logistics_cost + "元"
                tv_former_freight.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
                tv_warm_prompt.visibility = View.VISIBLE
                tv_warm_prompt.text = "温馨提示：退款会扣除返现的红包"

                // The toolbar title is fixed text for VIP goods, while types 1 and 2 show the
                // saving.
                tbTitle.text = "平台补贴商品"
                addressHint = "详细地址: 省/市、县/区、道路、楼栋号、门牌号等(因地址填错导致快递出错平台不补寄)<br>" + "<font color='#ff266e'>经期宝平台补贴全部运费</font>，由于运费太贵，新疆、西藏、青海、甘肃、宁夏、香港、台湾、澳门暂不支持发货。</br><br>" + "<font color='#ff266e'>经期宝平台最高补贴您90%的商品价格</font></br>"

            }

            else -> {
            }
        }

        // Handles <img> tags by reading src as an integer drawable resource id, drawn with bounds
        // offset 5 px left and enlarged by 10 px. None of the hint strings above contain an <img>
        // tag.
        val getter = Html.ImageGetter { source ->
            val icon = resources.getDrawable(Integer.parseInt(source))
            icon.setBounds(5, 0, icon.intrinsicWidth + 10, icon.intrinsicHeight + 10)
            icon
        }

        // The null tag handler means unknown tags are left to Html's default handling.
        tv_address_hint.text = Html.fromHtml(addressHint, getter, null)

        // Empty lists until the worker thread, started by message 0, hands over the filled ones.
        options1Items = ArrayList()
        options2Items = ArrayList()
        options3Items = ArrayList()

        // 解析数据
        mHandler.sendEmptyMessage(0)

    }

    /**
     * 解析本地json数据源
     */
    internal fun getAreaData() {
        // Runs on the worker thread, into new lists that the main thread takes only once all three
        // are filled, so the picker never sees provinces without their cities.
        val options1 = ArrayList<AreaBean>()
        val options2 = ArrayList<ArrayList<String>>()
        val options3 = ArrayList<ArrayList<ArrayList<String>>>()

        // 从assets目录读取数据
        val JsonData = getJson(this, "province.json")
        // If the asset cannot be read, getJson returns an empty string. parseData then fails,
        // sends message 2 and returns an empty list, so the picker lists end up empty.
        val areaBeanList = parseData(JsonData!!)!!// 把json数据传给找地址时的对象集合

        options1.addAll(areaBeanList)
        // Example: a province whose cities are A and B yields options2[i] = [A, B] and options3[i]
        // = [[areas of A], [areas of B]], keeping all three levels aligned by index.
        for (i in areaBeanList.indices) {// 遍历省份
            val cityList = ArrayList<String>()// 该省的城市列表（第二级）
            val province_AreaList = ArrayList<ArrayList<String>>()// 该省的所有地区列表（第三级）
            for (c in areaBeanList[i].cityList.indices) {// 遍历该省份的所有城市
                val cityName = areaBeanList[i].cityList[c].name
                cityList.add(cityName)// 添加城市
                // 该城市的所有地区列表
                val city_AreaList = ArrayList<String>()
                city_AreaList.addAll(areaBeanList[i].cityList[c].area)
                province_AreaList.add(city_AreaList)// 添加该省所有地区数据
            }

            // 添加城市数据
            options2.add(cityList)
            // 添加地区数据
            options3.add(province_AreaList)
        }
        // The assignment is posted to the main thread so that clickRegionPicker, which runs there,
        // reads the lists only after the swap.
        runOnUiThread {
            options1Items = options1
            options2Items = options2
            options3Items = options3
        }
    }

    /**
     * On success this follows the same navigation as the WeChat path, without the payStatus check.
     * On failure it only shows a toast, leaving the form in place for another try.
     */
    private fun aliPay(orderString: String) {

        val aliPayUtil = AlipayUtil(orderString, this)
        aliPayUtil.setAliPayResult(object : AlipayUtil.AliPayResult {
            override fun paySuccess() {

                ToastUtils.show("支付成功")

                val bundle = Bundle()
                bundle.putString("save_money", saveMoney)
                bundle.putInt("goods_type", goods_type)
                jumpToActivity(GoodsOrderActivity::class.java, bundle)
                finish()
            }

            override fun payFailed(failed: String?) {
                ToastUtils.show("支付失败")
            }

        })
        aliPayUtil.confirmPay()

    }

    /**
     * Reads an asset line by line and joins the lines without separators, which is harmless for
     * JSON. `use` closes the reader. On IOException the trace is printed and whatever was read so
     * far is returned, possibly an empty string.
     */
    fun getJson(context: Context, fileName: String?): String? {
        val stringBuilder = StringBuilder()
        try {
            val assetManager = context.assets
            BufferedReader(InputStreamReader(
                    assetManager.open(fileName!!))).use { bf ->
                var line: String = ""
                while (true) {
                    line = bf.readLine() ?: break
                    stringBuilder.append(line)
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return stringBuilder.toString()
    }

    /**
     * Parses each element of the JSON array into an AreaBean with Gson. Any exception, including a
     * non-object element whose optJSONObject returns null, stops the loop: the entries parsed so
     * far are returned and message 2 shows the failure toast.
     */
    fun parseData(result: String?): ArrayList<AreaBean>? {// Gson 解析
        val detail = ArrayList<AreaBean>()
        try {
            val data = JSONArray(result)
            val gson = Gson()
            var i = 0
            val len = data.length()
            while (i < len) {
                val entity = gson.fromJson(data.optJSONObject(i).toString(), AreaBean::class.java)
                detail.add(entity)
                i++
            }
        } catch (e: Exception) {
            e.printStackTrace()
            mHandler.sendEmptyMessage(2)
        }

        return detail
    }

    private fun payOrder(payWay: Int) {

        // The form is validated again because it can change between opening the pay-way dialog and
        // clicking pay.
        if (mViewModel!!.isMeetExchange(et_name.text.toString(),
                        et_phone.text.toString(),
                        et_address.text.toString(),
                        province, city, area)) {

            // The form is saved before the request, and these are the keys initData reads to
            // prefill the next checkout when the goods carry no full address.
            SpUtils.saveString("my_name", et_name.text.toString())
            SpUtils.saveString("my_phone", et_phone.text.toString())
            SpUtils.saveString("my_address", et_address.text.toString())

            SpUtils.saveString("my_province", province)
            SpUtils.saveString("my_city", city)
            SpUtils.saveString("my_area", area)

            // Each branch sends the same form fields with the goods_id of the loaded goods; any
            // other goods_type sends nothing. The response arrives through payData.
            when (goods_type) {
                1 -> {
                    if (seckillGoodsdata != null) {
                        mViewModel!!.toExchange(et_name.text.toString(),
                                et_phone.text.toString(),
                                province, city, area,
                                et_address.text.toString(),
                                et_leave_message.text.toString(),
                                styles, sizes,
                                seckillGoodsdata!!.goods_info.goods_id,
                                style_id,
                                size_id, payWay)
                    }
                }
                2 -> {
                    if (newGoodsData != null) {

                        mViewModel!!.toExchange(et_name.text.toString(),
                                et_phone.text.toString(),
                                province, city, area,
                                et_address.text.toString(),
                                et_leave_message.text.toString(),
                                styles, sizes,
                                newGoodsData!!.goods_info.goods_id,
                                style_id,
                                size_id, payWay)
                    }
                }
                3 -> {
                    if (vipGoodsData != null) {

                        mViewModel!!.toExchange(et_name.text.toString(),
                                et_phone.text.toString(),
                                province, city, area,
                                et_address.text.toString(),
                                et_leave_message.text.toString(),
                                styles, sizes,
                                vipGoodsData!!.goods_info.goods_id,
                                style_id,
                                size_id, payWay)
                    }
                }
            }

        } else {
            // Same prompt as for the order button when the address check fails.
            mDialog?.let {
                it.setDialog(CommonUseDialog(mContext))
                val bundle = Bundle()
                bundle.putString("commonTitle", "提示")
                bundle.putString("commonContent", "亲，请先填写收货地址后，再下单吧")
                bundle.putString("commonBtn", "知道了")
                it.setArguments(bundle)
                it.showDialog()
            }
        }
    }

    /**
     * 弹出选择城市对话框
     */
    internal fun clickRegionPicker() {
        // Maps the three selected wheel positions to names, using an empty string where a level
        // has no entries, and stores them as the order's region.
        val pvOptions = OptionsPickerBuilder(mContext, OnOptionsSelectListener { options1, option2, options3, v ->
            //返回的分别是三个级别的选中位置
            val tx = if (options1Items!!.size > 0) options1Items!![options1].pickerViewText else ""
            val tx2 = if (options2Items!!.size > 0 && options2Items!![options1].size > 0) options2Items!![options1][option2] else ""
            val tx3 = if (options2Items!!.size > 0 && options3Items!![options1].size > 0 && options3Items!![options1][option2].size > 0) options3Items!![options1][option2][options3] else ""

            province = tx
            city = tx2
            area = tx3

            // The label is the plain concatenation, for example "A" + "B" + "C" gives "ABC",
            // matching how initData shows a saved region.
            val sb = tx + tx2 + tx3
            tv_region.text = sb
        })
                .setTitleText("城市选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .setCyclic(false, false, false)
                .setOutSideCancelable(false)
                .build<Any>()

        // The picker receives the lists the worker thread has handed over by the time it is built;
        // until then they are empty.
        pvOptions.setPicker(options1Items, options2Items, options3Items)//三级选择器
        pvOptions.show()
    }

    /**
     * The view model is obtained through Koin.
     */
    override fun initVM(): GoodsPayViewModel = getViewModel()
    override fun setLayoutId(): Int = R.layout.activity_goods_pay

    /**
     * Removing pending messages keeps a queued picker or toast from running after destruction.
     * Clearing the composite disposable ends the RxBus payment subscription.
     */
    override fun onDestroy() {
        super.onDestroy()
        mHandler?.removeCallbacksAndMessages(null)
        mViewModel!!.mCompositeDisposable.clear()
    }

    /**
     * Only btnPay is handled; payWay comes from the dialog's bundle and defaults to 1. WeChat
     * needs isWxBind() to pass again, Alipay goes straight through, and any other value is
     * ignored. curPayWay is set before payOrder so the payData observer takes the matching path.
     */
    override fun OnDialogClick(position: Int, v: View?, bundle: Bundle?) {

        when (v?.id) {
            R.id.btnPay -> {
                val payWay = bundle!!.getInt("payWay", 1)
                if (payWay == 1) {
                    if (isWxBind()) {
                        curPayWay = payWay
                        payOrder(payWay)
                    }
                } else if (payWay == 2) {
                    curPayWay = payWay
                    payOrder(payWay)
                }
            }
        }
    }
}
