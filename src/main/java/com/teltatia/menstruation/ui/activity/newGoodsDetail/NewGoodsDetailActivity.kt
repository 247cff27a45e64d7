/*
 * Shows a product detail screen for the goods_id passed in the launching bundle: initData asks
 * NewGoodsDetailViewModel to load it, and the observer registered in initListener fills the
 * banner, the introduction image list, the name, the prices and the intro text each time the
 * LiveData emits. The observer also caches the response, the stock count and the style and size
 * lists in fields that the buy button reads later, so that button acts on the last data received.
 * Buying either goes straight to GoodsPayActivity or first opens ComplexGoodsStyleDialog, whose
 * confirm callback hands the chosen style and size positions to toGoodsPay. The other button goes
 * back to MainActivity on its shop page.
 */
package com.teltatia.menstruation.ui.activity.newGoodsDetail

import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.teltatia.menstruation.R
import com.teltatia.menstruation.adapter.GoodsIntroductionAdapter
import com.teltatia.menstruation.data.NewGoodsDetailResponse
import com.teltatia.menstruation.data.SizeListBean
import com.teltatia.menstruation.data.StyleListBean
import com.teltatia.menstruation.ui.activity.goodsPay.GoodsPayActivity
import com.teltatia.menstruation.ui.activity.main.MainActivity
import com.teltatia.menstruation.ui.base.BaseActivity
import com.teltatia.menstruation.ui.base.CreateDialog
import com.teltatia.menstruation.ui.base.OnDialogClickListener
import com.teltatia.menstruation.ui.dialog.ComplexGoodsStyleDialog
import com.teltatia.menstruation.ui.dialog.ShowImgDialog
import com.teltatia.menstruation.utils.BannerImageLoader
import com.teltatia.menstruation.utils.ToastUtils
import com.youth.banner.Banner
import com.youth.banner.BannerConfig
import com.youth.banner.listener.OnBannerListener
import org.koin.androidx.viewmodel.ext.android.getViewModel

class NewGoodsDetailActivity : BaseActivity<NewGoodsDetailViewModel>(), OnDialogClickListener {
    private var goods_id : String? = null
    /**
     * The banner and the introduction adapter both use this list; it is cleared and refilled on
     * each emission, and banner clicks index into it.
     */
    private var photo_list : ArrayList<String>? = null
    private var newGoodsData :NewGoodsDetailResponse? = null
    private var goodsIntroductionAdapter: GoodsIntroductionAdapter ?= null
    /**
     * Stays 0 until the first response arrives, so before then the buy button only shows the
     * out-of-stock toast.
     */
    private var stockNum = 0
    /**
     * One CreateDialog is reused for both the image preview and the style dialog; each use sets a
     * new dialog and new arguments before showing it.
     */
    private var mDialog: CreateDialog? = null
    private var style_list : List<StyleListBean>? = null
    private var size_list : List<SizeListBean>? = null
    override fun init(savedInstanceState: Bundle?) {
        initData()
        initToolbar()
        initListener()
    }

    private fun initData() {
        photo_list =  ArrayList()
        mDialog = CreateDialog(this)
        // Throws if the activity was started without a bundle; a null goods_id is passed on to the
        // ViewModel, which asserts that it is non-null.
        goods_id = getBundle()!!.getString("goods_id")
        findViewById<Banner>(R.id.banner).setImageLoader(BannerImageLoader())
        goodsIntroductionAdapter = GoodsIntroductionAdapter(mContext, ArrayList())
        findViewById<RecyclerView>(R.id.rv_goods_introduction).layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rv_goods_introduction).adapter = goodsIntroductionAdapter
        // The response arrives through newGoodsDetailData, which initListener observes later in
        // init; LiveData hands its latest value to an observer once that observer becomes active,
        // so a response that lands first is still shown.
        mViewModel.requestNewGoodsDetail(goods_id)
    }

    private fun initToolbar() {
        findViewById<TextView>(R.id.tbTitle).text ="商品详情"
        findViewById<Toolbar>(R.id.toolBar).setNavigationIcon(R.mipmap.icon_fanhui)
        findViewById<Toolbar>(R.id.toolBar).setNavigationOnClickListener {
            finish()
        }
    }

    private fun initListener() {
        findViewById<Banner>(R.id.banner).setOnBannerListener (object : OnBannerListener{
            override fun OnBannerClick(position: Int) {
                // The position indexes the same list that was given to setImages, so it matches
                // the banner page that was clicked.
                val picUrl = photo_list!![position]
                mDialog?.run {
                    setDialog(ShowImgDialog(mContext))
                    val bundle = Bundle()
                    bundle.putString("picUrl", picUrl)
                    setArguments(bundle)
                    showDialog()
                }
            }
        })
        mViewModel?.run {
            newGoodsDetailData.observe(this@NewGoodsDetailActivity, Observer {
                newGoodsData = it
                var name = it!!.goods_info.name
                var price = it!!.goods_info.price
                // The converted stock is what the buy button compares against 0.
                stockNum = it!!.goods_info.stock_num.toInt()
                var pay_price = it!!.goods_info.pay_price.toString()
                var introduction = it!!.goods_info.intro
                style_list = it!!.style_list
                size_list = it!!.size_list
                // photo_list is changed in place, so clearing it before addAll stops the photos of
                // an earlier emission from piling up.
                photo_list!!.clear()
                photo_list!!.addAll(it!!.goods_info.photo_list)
                //banner
                findViewById<Banner>(R.id.banner).setImages(photo_list).isAutoPlay(true).setDelayTime(2000).setIndicatorGravity(BannerConfig.CENTER).start()

                //商品详情图片
                goodsIntroductionAdapter?.clear()
                // The introduction list shows the same photos as the banner and replaces its
                // previous items.
                goodsIntroductionAdapter?.addItems(photo_list)

                findViewById<TextView>(R.id.tv_name).text = "         $name"
                findViewById<TextView>(R.id.tv_price).text = "折扣价:￥$pay_price"
                findViewById<TextView>(R.id.tv_yuanjia).text = "原价:￥$price"
                // Assigning the flag replaces the TextView's other paint flags instead of adding
                // strike-through to them.
                findViewById<TextView>(R.id.tv_yuanjia).paintFlags= Paint.STRIKE_THRU_TEXT_FLAG

                // Only an exact empty string hides the intro; a null or whitespace-only intro
                // takes the else branch.
                if (introduction==""){
                    findViewById<TextView>(R.id.tv_goods_introduction).visibility=View.GONE
                }else{
                    findViewById<TextView>(R.id.tv_goods_introduction).visibility=View.VISIBLE
                    findViewById<TextView>(R.id.tv_goods_introduction).text=introduction
                }

            })
        }

        findViewById<TextView>(R.id.tvLeftBtn).setOnClickListener {
            // The stock check runs first, so a stock of 0 or less blocks both purchase paths.
            if (stockNum <= 0) {
                ToastUtils.show("商品库存不足")
            }else{
                // The dialog opens when either list has items: for example, two styles and no
                // sizes open it. When both lists are null or empty, payment starts directly with
                // positions 0 and 0, which toGoodsPay does not use for empty lists.
                if ((!style_list.isNullOrEmpty() && style_list?.size!=0) || (!size_list.isNullOrEmpty() && size_list?.size!=0)) {
                    val bundle = Bundle()
                    bundle.putSerializable("data", newGoodsData)
                    mDialog?.run {
                        setDialog(ComplexGoodsStyleDialog(mContext))
                        setArguments(bundle)
                        setOnDialogClickListener(this@NewGoodsDetailActivity)
                        showDialog()
                    }
                } else {
                    toGoodsPay(0, 0)
                }
            }
        }

        findViewById<TextView>(R.id.tvRightBtn).setOnClickListener {
            // Opens MainActivity with showPage set to "shop" and then closes this screen.
            val intent = Intent(this, MainActivity::class.java)
            intent.putExtra("showPage", "shop")
            startActivity(intent)
            finish()
        }

    }

    /**
     * Builds the GoodsPayActivity bundle from the cached response, adding each style or size key
     * only when its list is non-empty; the positions index straight into the lists, so a position
     * past the end throws. For example, positions (1, 0) with styles [A, B] and no sizes give B's
     * title and id and no size keys. With no cached response, nothing is started.
     */
    private fun toGoodsPay( currentStylePosition : Int, currentSizePosition : Int){
        val bundle = Bundle()
        newGoodsData?.let {
            if (!it.style_list.isNullOrEmpty()){
                if (it.style_list.size>0){
                    bundle.putString("styles" , it.style_list[currentStylePosition].title)
                }
            }
            if (!it.size_list.isNullOrEmpty()){
                if (it.size_list.size>0){
                    bundle.putString("sizes" , it.size_list[currentSizePosition].title)
                }
            }

            if (!it.style_list.isNullOrEmpty()){
                if (it.style_list.size>0){
                    bundle.putString("style_id" , it.style_list[currentStylePosition].style_id.toString())
                }
            }
            if (!it.size_list.isNullOrEmpty()){
                if (it.size_list.size>0){
                    bundle.putString("size_id" , it.size_list[currentSizePosition].size_id.toString())
                }
            }


            bundle.putInt("goods_type" , 2 )
            bundle.putSerializable("goods_data" , it)
            jumpToActivity(GoodsPayActivity::class.java, bundle)

        }
    }

    /**
     * Only the dialog's btn_complex_confirm continues to payment. A missing position key reads as 0, the
     * first style or size.
     */
    override fun OnDialogClick(position: Int, v: View?, bundle: Bundle?) {
        // Both v!! here and bundle!! in the confirm branch throw if the dialog reports a click
        // without them.
        when(v!!.id){
            R.id.btn_complex_confirm -> {
                val currentStylePosition = bundle!!.getInt("currentStylePosition")
                val currentSizePosition = bundle.getInt("currentSizePosition")
                toGoodsPay(currentStylePosition,currentSizePosition )
            }
        }
    }

    override fun initVM(): NewGoodsDetailViewModel {
        // Koin resolves the ViewModel together with the repository it is constructed with.
        return getViewModel()
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_new_goods_detail
    }
}
