/*
 * Shows one VIP goods item loaded by the id passed in the launch bundle, and leads the user on to
 * payment. initData sends the request, and the vipGoodsDetail observer then fills in the banner,
 * the introduction list and the price texts. It also caches the stock, style and size lists that
 * buyVipGoods checks later. The buy button either goes straight to GoodsPayActivity or first opens
 * ComplexGoodsStyleDialog, whose confirm click returns through OnDialogClick with the chosen
 * positions. One CreateDialog is reused for both the image preview and the style picker.
 */
package com.teltatia.menstruation.ui.activity.vipGoodsDetail

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.teltatia.menstruation.R
import com.teltatia.menstruation.adapter.GoodsIntroductionAdapter
import com.teltatia.menstruation.data.SizeListBean
import com.teltatia.menstruation.data.StyleListBean
import com.teltatia.menstruation.data.VipGoodsDetailResponse
import com.teltatia.menstruation.ui.activity.goodsPay.GoodsPayActivity
import com.teltatia.menstruation.ui.base.BaseActivity
import com.teltatia.menstruation.ui.base.CreateDialog
import com.teltatia.menstruation.ui.base.OnDialogClickListener
import com.teltatia.menstruation.ui.dialog.ComplexGoodsStyleDialog
import com.teltatia.menstruation.ui.dialog.ShowImgDialog
import com.teltatia.menstruation.utils.BannerImageLoader
import com.teltatia.menstruation.utils.ToastUtils
import com.youth.banner.BannerConfig
import kotlinx.android.synthetic.main.activity_vip_goods_detail.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class VipGoodsDetailActivity : BaseActivity<VipGoodsDetailViewModel>(),OnDialogClickListener {
    /**
     * initData must run before initListener, because the observer and the banner listener use
     * photo_list, mDialog and the adapter, which initData creates. The request is sent before
     * observing, but LiveData gives a new active observer the latest value, so an early response
     * is not lost.
     */
    override fun init(savedInstanceState: Bundle?) {
        initData()
        initToolbar()
        initListener()
    }

    override fun initVM(): VipGoodsDetailViewModel {
        return getViewModel()
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_vip_goods_detail
    }

    /**
     * One list feeds the banner, the introduction adapter and the banner-click lookup, so their
     * indexes always match.
     */
    lateinit var photo_list: ArrayList<String>
    private var mDialog: CreateDialog?=null
    lateinit var goodsIntroductionAdapter: GoodsIntroductionAdapter
    var vipGoodsData:VipGoodsDetailResponse?=null
    private var goods_id:String?=null
    var size_list:List<SizeListBean>?=null
    var style_list:List<StyleListBean>?=null
    /**
     * Stays 0 until a response arrives.
     */
    var stock_num:Int=0
    
    
    private fun initData() {
        photo_list= arrayListOf()
        mDialog= CreateDialog(this)
        // If the bundle or the key is absent, no request is sent and the observer never fires.
        goods_id=getBundle()?.getString("goods_id")
        
        banner.setImageLoader(BannerImageLoader())
        
        goodsIntroductionAdapter=GoodsIntroductionAdapter(mContext, arrayListOf())
        rvGoodsIntroduction.layoutManager=LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false)
        rvGoodsIntroduction.adapter=goodsIntroductionAdapter
        goods_id?.let { mViewModel.requestVipGoodsDetail(it) }
        
    }

    private fun initToolbar() {
        tbTitle.text="商品详情"
        toolBar.setNavigationIcon(R.mipmap.icon_fanhui)
        toolBar.setNavigationOnClickListener {
            finish()
        }
        
    }

    private fun initListener() {
        mViewModel.vipGoodsDetail.observe(this,Observer{
            vipGoodsData=it
            rlVipGoodsInfo.visibility=View.VISIBLE
            val goods_name = it.goods_info.name
            val goods_price = it.goods_info.price
            stock_num=it.goods_info.stock_num.toInt()
            val pay_price = it.goods_info.pay_price
            size_list=it.size_list
            style_list=it.style_list
            val discount = it.goods_info.discount
            // Clearing first means a repeated delivery replaces the images instead of appending to
            // them.
            photo_list.clear()
            photo_list.addAll(it.goods_info.photo_list)
            
            banner.setImages(photo_list)
                    .isAutoPlay(true)
                    .setDelayTime(2000)
                    .setIndicatorGravity(BannerConfig.CENTER)
                    .start()
            goodsIntroductionAdapter.clear()
            goodsIntroductionAdapter.addItems(photo_list)
            tvVipGoodsName.text=goods_name
            tvVipGoodsDiscount.text=discount+"折"
            tvVipGoodsPrice.text=pay_price+"元"
            tvVipGoodsYuanjia.text="原价"+goods_price+"元"
            tvGoodsIntroduction.visibility=View.GONE
            // The listener is attached only once data has arrived, so this code gives buyVipGoods
            // no effect on taps made before then.
            btnDuihuan.setOnClickListener{
                buyVipGoods()
            }
            llFliper.visibility=View.GONE
        })
        banner.setOnBannerListener {
            // The banner reports the clicked page index, which is looked up in the same list given
            // to setImages.
            val picUrl=photo_list[it]
            mDialog?.setDialog(ShowImgDialog(mContext))
            val bundle=Bundle()
            bundle.putString("picUrl",picUrl)
            mDialog?.setArguments(bundle)
            mDialog?.showDialog()
        }
    }
    
    /**
     * Example: with stock 3, no styles and sizes [S, M], the dialog opens. With no styles and a
     * null or empty size list, payment starts directly at positions 0,0. Any non-empty style list
     * always opens the dialog, whatever the sizes. A stock of 0 or less only shows a toast.
     */
    fun buyVipGoods(){
        if (stock_num<=0){
            ToastUtils.show("商品库存不足")
        }else{
            if (style_list==null||style_list!!.size<=0){
                if (size_list==null){
                    toGoodsPay(0,0)
                }else if (size_list!!.size<=0){
                    toGoodsPay(0,0)
                }else{
                    val bundle=Bundle()
                    bundle.putSerializable("data",vipGoodsData)
                    // Type 2 and the full response are what the dialog receives for this screen.
                    bundle.putInt("type",2)
                    mDialog?.setDialog(ComplexGoodsStyleDialog(mContext))
                    mDialog?.setArguments(bundle)
                    mDialog?.setOnDialogClickListener(this)
                    mDialog?.showDialog()
                }
            }else{
                val bundle=Bundle()
                bundle.putSerializable("data",vipGoodsData)
                bundle.putInt("type",2)
                mDialog?.setDialog(ComplexGoodsStyleDialog(mContext))
                mDialog?.setArguments(bundle)
                mDialog?.setOnDialogClickListener(this)
                mDialog?.showDialog()
            }
            
        }
    }
    
    /**
     * The positions index the response's own lists. Each key is added only when its list is
     * non-empty, so with no styles or sizes only goods_type and goods_data are sent. If
     * vipGoodsData is null, even goods_data holds null.
     */
    private fun toGoodsPay(currentStylePosition: Int, currentSizePosition: Int) {
        val bundle=Bundle()
        vipGoodsData?.let {
            if (it.style_list.size>0){
                bundle.putString("styles",it.style_list[currentStylePosition].title)
            }
            if (it.size_list.size>0){
                bundle.putString("sizes",it.size_list[currentSizePosition].title)
            }
            if (it.style_list.size>0){
                bundle.putString("style_id",it.style_list[currentStylePosition].style_id)
            }
            if (it.size_list.size>0){
                bundle.putString("size_id",it.size_list[currentSizePosition].size_id)
            }
            
            
        }
        bundle.putInt("goods_type",3)
        bundle.putSerializable("goods_data",vipGoodsData)
        jumpToActivity(GoodsPayActivity::class.java,bundle)
    }
    
    /**
     * Only the confirm button is handled. getInt returns 0 for a missing position key, so the
     * first style or size is chosen.
     */
    override fun OnDialogClick(position: Int, v: View?, bundle: Bundle?) {
        when(v!!.id){
            R.id.btn_complex_confirm->{
                toGoodsPay(bundle!!.getInt("currentStylePosition"),bundle.getInt("currentSizePosition"))
            }
        }
    }
}
