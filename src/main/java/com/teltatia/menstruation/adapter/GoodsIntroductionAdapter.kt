/*
 * Shows a list of image URLs with one image per row, and every row uses the
 * item_goods_introduction layout.
 */
package com.teltatia.menstruation.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.teltatia.menstruation.R
import com.teltatia.menstruation.ui.base.BaseAdapter
import com.teltatia.menstruation.ui.base.BaseViewHolder
import com.teltatia.menstruation.utils.GlideImageLoader

class GoodsIntroductionAdapter(context: Context, mData: MutableList<String>) :
        BaseAdapter<String, GoodsIntroductionAdapter.GoodsIntroductionViewHolder>(context, mData) {
    /**
     * All rows use type 0, so getVH always builds the same holder.
     */
    override fun getItemType(position: Int): Int {
        return 0
    }

    override fun getVH(parent: ViewGroup, viewType: Int): GoodsIntroductionViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_goods_introduction, parent, false)
        return GoodsIntroductionViewHolder(view)
    }

    /**
     * Each string is passed as-is to a newly made GlideImageLoader as the source for
     * ivIntroductionImg, and there is no other data on the row to bind.
     */
    override fun onBindVH(holder: GoodsIntroductionViewHolder, s: String, postion: Int, itemViewType: Int) {
        GlideImageLoader().displayImage(mContext, s, holder.mBinding.findViewById<ImageView>(R.id.ivIntroductionImg))
    }

    class GoodsIntroductionViewHolder(view: View) : BaseViewHolder(view) {
        override fun onBind(position: Int) {
        }

    }
}
