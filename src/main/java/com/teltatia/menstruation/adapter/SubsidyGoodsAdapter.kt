/*
 * Binds subsidised goods into a single-type list. Each row loads the item's photo through
 * GlideImageLoader and fills the title, the saving amount, the paid price and a struck-through
 * original price from a SubsidyGoodsBean.
 */
package com.teltatia.menstruation.adapter

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.teltatia.menstruation.R
import com.teltatia.menstruation.data.SubsidyGoodsBean
import com.teltatia.menstruation.ui.base.BaseAdapter
import com.teltatia.menstruation.ui.base.BaseViewHolder
import com.teltatia.menstruation.utils.CommonUtils
import com.teltatia.menstruation.utils.GlideImageLoader

class SubsidyGoodsAdapter(context: Context, mData: MutableList<SubsidyGoodsBean>) :
        BaseAdapter<SubsidyGoodsBean, SubsidyGoodsAdapter.SubsidyGoodsViewHolder>(context,
                mData) {
    override fun getItemType(position: Int): Int = 0

    override fun getVH(parent: ViewGroup, viewType: Int): SubsidyGoodsViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_subsidy_goods, parent, false)
        return SubsidyGoodsViewHolder(view)
    }

    /**
     * The saving is price minus pay_price, both converted to Double and passed through
     * CommonUtils.format2Decimal before the " >" suffix. For example, price 50 and pay_price 30
     * give a difference of 20.0.
     */
    override fun onBindVH(holder: SubsidyGoodsViewHolder, subsidyGoodsBean: SubsidyGoodsBean, postion: Int, itemViewType: Int) {
        val price = subsidyGoodsBean.price
        val pay_price = subsidyGoodsBean.pay_price
        GlideImageLoader().displayImage(mContext, subsidyGoodsBean.photo_url, holder.mBinding.findViewById(R.id.ivSubsidyGoodsImg))
        holder.mBinding.findViewById<TextView>(R.id.tvSubsidyGoodsTitle).text = subsidyGoodsBean.name
        holder.mBinding.findViewById<TextView>(R.id.tvSubsidyGoodsSave).text =
                "已优惠￥${CommonUtils.format2Decimal(price.toDouble() - pay_price.toDouble())} >"
        // The paid and original prices show the raw field values, not the formatted ones.
        holder.mBinding.findViewById<TextView>(R.id.tvSubsidyGoodsPayprice).text =
                "￥${subsidyGoodsBean.pay_price}"
        holder.mBinding.findViewById<TextView>(R.id.tvSubsidyGoodsPrice).apply {
            text = "原价:￥${subsidyGoodsBean.price}"
            // Assigning rather than OR-ing the flag replaces any other paint flags on this view,
            // leaving only strike-through.
            paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
        }

    }


    class SubsidyGoodsViewHolder(view: View) : BaseViewHolder(
            view) {
        override fun onBind(position: Int) {

        }

    }

}
