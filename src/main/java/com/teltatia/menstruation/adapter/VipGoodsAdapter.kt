/*
 * Binds VIP goods into a single-type list, loading each photo through GlideImageLoader. Each row
 * is filled with the title, member price, struck-through original price and discount from a
 * VipGoodsListBean. Every row shows the ivFree image and the same bottom caption. An overlay
 * covers the row when the item's stock is zero.
 */
package com.teltatia.menstruation.adapter

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.teltatia.menstruation.R
import com.teltatia.menstruation.data.VipGoodsListBean
import com.teltatia.menstruation.ui.base.BaseAdapter
import com.teltatia.menstruation.ui.base.BaseViewHolder
import com.teltatia.menstruation.utils.GlideImageLoader

class VipGoodsAdapter(
        context: Context,
        mData: MutableList<VipGoodsListBean>
) : BaseAdapter<VipGoodsListBean, VipGoodsAdapter.VipGoodsViewHolder>(context, mData) {

    override fun getItemType(position: Int): Int {
        return 0
    }

    override fun getVH(parent: ViewGroup, viewType: Int): VipGoodsViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_vip_goods, parent, false)
        return VipGoodsViewHolder(view)
    }

    /**
     * Suffixes are appended to the raw field values. For example, pay_price "19.9", price "39.9"
     * and discount_rate "5" show "19.9元", "原价39.9元" and "5折".
     */
    override fun onBindVH(holder: VipGoodsViewHolder, goodsListBean: VipGoodsListBean, postion: Int, itemViewType: Int) {
        val photo_url = goodsListBean.photo_url
        val name = goodsListBean.name
        val price = goodsListBean.price
        val stock_num = goodsListBean.stock_num
        val pay_price = goodsListBean.pay_price
        val discount_rate = goodsListBean.discount_rate

        GlideImageLoader().displayImage(mContext, photo_url, holder.mBinding.findViewById(R.id.ivGoods))

        // The ivFree image and the caption are set the same way for every item, regardless of the
        // bean's fields.
        holder.mBinding.findViewById<ImageView>(R.id.ivFree).visibility = View.VISIBLE
        holder.mBinding.findViewById<TextView>(R.id.tvBottomFont).text = "点击购买>"
        holder.mBinding.findViewById<TextView>(R.id.tvGoodsTitle).text = name
        // 设置字体加删除线
        holder.mBinding.findViewById<TextView>(R.id.tvGoodsPrice).apply { paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG }
        holder.mBinding.findViewById<TextView>(R.id.tvGoodsVipMoney).text = pay_price + "元"
        // The strike-through set above is OR-ed into the existing flags, so this text keeps any
        // other paint flags it already had.
        holder.mBinding.findViewById<TextView>(R.id.tvGoodsPrice).text = "原价$price" + "元"
        holder.mBinding.findViewById<TextView>(R.id.tvGoodsDiscount).text = discount_rate + "折"

        // 没库存的话加一个门帘
        if (stock_num == 0) {
            // Only a stock_num of exactly 0 shows the overlay. Both branches set visibility, so
            // the overlay's state depends on this item alone.
            holder.mBinding.findViewById<RelativeLayout>(R.id.rlNoGoods).visibility = View.VISIBLE
        } else {
            holder.mBinding.findViewById<RelativeLayout>(R.id.rlNoGoods).visibility = View.GONE
        }

    }

    class VipGoodsViewHolder(view: View) : BaseViewHolder(view) {
        override fun onBind(position: Int) {

        }
    }
}
