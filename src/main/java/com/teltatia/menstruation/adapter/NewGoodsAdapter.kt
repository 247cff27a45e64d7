/*
 * Binds new-product entries to item_new_goods rows, showing the image, name, amount saved, sale
 * price and a struck-through original price. onBindVH recomputes the saving from the entry's two
 * prices on each bind and keeps no state between rows.
 */
package com.teltatia.menstruation.adapter

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.teltatia.menstruation.R
import com.teltatia.menstruation.data.NewList
import com.teltatia.menstruation.ui.base.BaseAdapter
import com.teltatia.menstruation.ui.base.BaseViewHolder
import com.teltatia.menstruation.utils.CommonUtils
import com.teltatia.menstruation.utils.GlideImageLoader

class NewGoodsAdapter(context: Context, mData: List<NewList>) : BaseAdapter<NewList, NewGoodsAdapter.NewGoodsViewHolder>(context, mData) {

    class NewGoodsViewHolder(view: View) : BaseViewHolder(view) {
        override fun onBind(position: Int) {

        }
    }

    override fun getVH(parent: ViewGroup, viewType: Int): NewGoodsViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_new_goods, parent, false)
        return NewGoodsViewHolder(view)
    }

    override fun onBindVH(holder: NewGoodsViewHolder, newList: NewList, postion: Int, itemViewType: Int) {
        holder.mBinding.apply {
            val ivNewGoodsImg = findViewById<ImageView>(R.id.ivNewGoodsImg)
            val tvNewGoodsTitle = findViewById<TextView>(R.id.tvNewGoodsTitle)
            val tvNewGoodsSave = findViewById<TextView>(R.id.tvNewGoodsSave)
            val tvNewGoodsPayprice = findViewById<TextView>(R.id.tvNewGoodsPayprice)
            val tvNewGoodsPrice = findViewById<TextView>(R.id.tvNewGoodsPrice)
            GlideImageLoader().displayImage(mContext,newList.photo_url,ivNewGoodsImg)
            tvNewGoodsTitle.text = newList.name
            tvNewGoodsSave.text = "已优惠￥${CommonUtils.format2Decimal(newList.price.toDouble() - newList.pay_price.toDouble())} >"
            tvNewGoodsPayprice.text = "￥${newList.pay_price}"
            tvNewGoodsPrice.text = "原价:￥${newList.price}"
            // Assigning the flag replaces the TextView's whole paintFlags value rather than adding
            // to the existing flags.
            tvNewGoodsPrice.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
        }

    }

    /**
     * Every row uses a single view type.
     */
    override fun getItemType(position: Int): Int {
        return 0
    }

}
