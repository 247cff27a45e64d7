/*
 * Binds VIP upgrade entries into a single-type list using the shared item_task layout. Each row
 * shows the bean's title, description and picture, with the picture loaded through
 * GlideImageLoader.
 */
package com.teltatia.menstruation.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.teltatia.menstruation.R
import com.teltatia.menstruation.data.VipListBean
import com.teltatia.menstruation.ui.base.BaseAdapter
import com.teltatia.menstruation.ui.base.BaseViewHolder
import com.teltatia.menstruation.utils.GlideImageLoader

class VipTaskAdapter(context: Context, mData: MutableList<VipListBean>) : BaseAdapter<VipListBean, VipTaskAdapter.VipTaskViewHolder>(context, mData) {
    override fun getItemType(position: Int): Int = 0

    override fun getVH(parent: ViewGroup, viewType: Int): VipTaskViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_task, parent, false)
        return VipTaskViewHolder(view)
    }

    override fun onBindVH(holder: VipTaskViewHolder, vipListBean: VipListBean, postion: Int, itemViewType: Int) {
        holder.mBinding.findViewById<TextView>(R.id.tv_task_title).text = vipListBean.title
        holder.mBinding.findViewById<TextView>(R.id.tv_task_content).text = vipListBean.desc
        // The layout's reward text is hidden and the button always shows the same fixed caption.
        // As a result, rows differ only in title, description and image.
        holder.mBinding.findViewById<TextView>(R.id.tv_reward).visibility = View.GONE
        holder.mBinding.findViewById<TextView>(R.id.tv_btn).text = "去升级"
        GlideImageLoader().displayImage(mContext, vipListBean.pic_url, holder.mBinding.findViewById(R.id.iv_task_img))

    }

    class VipTaskViewHolder(view: View) : BaseViewHolder(
            view) {
        /**
         * Binding happens in onBindVH, and this view holder override does nothing.
         */
        override fun onBind(position: Int) {

        }

    }

}
