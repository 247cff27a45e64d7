/*
 * Binds flash-sale products to item_seckill_goods rows, showing the image, name, sale price,
 * struck-through original price and a buy button. The button's text and background depend on
 * stock. The status passed to the constructor applies to every row. When status is 3, onBindVH
 * greys the image and overrides the button after the stock-based values are set, so that block has
 * to stay last.
 */
package com.teltatia.menstruation.adapter

import android.content.Context
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.teltatia.menstruation.R
import com.teltatia.menstruation.data.SeckillGoodsList
import com.teltatia.menstruation.ui.base.BaseAdapter
import com.teltatia.menstruation.ui.base.BaseViewHolder
import com.teltatia.menstruation.utils.GlideImageLoader

/**
 * 秒杀列表
 */
class SeckillGoodsAdapter(context: Context, mData: List<SeckillGoodsList>, private var status: Int) : BaseAdapter<SeckillGoodsList, SeckillGoodsAdapter.SeckillGoodsViewHolder>(context, mData) {

    class SeckillGoodsViewHolder(view: View) : BaseViewHolder(view) {
        override fun onBind(position: Int) {

        }
    }

    override fun getVH(parent: ViewGroup, viewType: Int): SeckillGoodsViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_seckill_goods, parent, false)
        return SeckillGoodsViewHolder(view)
    }

    override fun onBindVH(holder: SeckillGoodsViewHolder, goodsListBean: SeckillGoodsList, postion: Int, itemViewType: Int) {
        holder.mBinding.apply {
            findViewById<ImageView>(R.id.iv_seckill_goods_img).also {
                GlideImageLoader().displayImage(mContext,goodsListBean.photo_url,it)
            }
            findViewById<TextView>(R.id.iv_seckill_goods_name).text = goodsListBean.name
            findViewById<TextView>(R.id.iv_seckill_goods_pay_price).text = "￥${goodsListBean.pay_price}"
            findViewById<TextView>(R.id.iv_seckill_goods_price).text = "原价:￥${goodsListBean.price}"
            findViewById<TextView>(R.id.iv_seckill_goods_price).paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
            // stock_num is parsed with toInt; a positive count shows the buy label, while zero or
            // less shows the sold-out label.
            findViewById<TextView>(R.id.tv_seckill_goods_shop).text = if (goodsListBean.stock_num.toInt() > 0) "马上抢购 >" else "已抢完 > "
            // The same stock test picks the active or inactive background, so the text and the
            // button shape stay in step.
            findViewById<TextView>(R.id.tv_seckill_goods_shop).background = if (goodsListBean.stock_num.toInt() > 0) mContext.resources.getDrawable(R.drawable.shape_seckill_active) else mContext.resources.getDrawable(R.drawable.shape_seckill_inactive)
            // 即将开抢：图片置灰
            if (status == 3){
                val cm = ColorMatrix()
                cm.setSaturation(0f)
                val colorf = ColorMatrixColorFilter(cm)
                findViewById<ImageView>(R.id.iv_seckill_goods_img).colorFilter = colorf
                findViewById<TextView>(R.id.tv_seckill_goods_shop).text = "即将开抢"
                findViewById<TextView>(R.id.tv_seckill_goods_shop).background = mContext.resources.getDrawable(R.drawable.shape_seckill_inactive)
            }
        }
    }

    /**
     * Every row uses a single view type.
     */
    override fun getItemType(position: Int): Int {
        return 0
    }

}
