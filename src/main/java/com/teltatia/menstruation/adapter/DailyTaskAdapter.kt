/*
 * Renders daily tasks from SignDayList entries into item_task rows: title, description, coin
 * reward, button label and a picture loaded by GlideImageLoader. The type field picks the variant.
 * Type 2 appends a red VIP note to the title. Type 5 shows a watch-video label and a
 * completed/total counter. Other types choose the label from is_complete.
 */
package com.teltatia.menstruation.adapter

import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.teltatia.menstruation.R
import com.teltatia.menstruation.data.SignDayList
import com.teltatia.menstruation.ui.base.BaseAdapter
import com.teltatia.menstruation.ui.base.BaseViewHolder
import com.teltatia.menstruation.utils.GlideImageLoader

class DailyTaskAdapter(context: Context, mData: List<SignDayList>) :
    BaseAdapter<SignDayList, DailyTaskAdapter.DailyTaskViewHolder>(context, mData) {
    override fun getVH(parent: ViewGroup, viewType: Int): DailyTaskViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_task, parent, false)
        return DailyTaskViewHolder(view)
    }

    override fun onBindVH(
        holder: DailyTaskViewHolder,
        dayListBean: SignDayList,
        postion: Int,
        itemViewType: Int
    ) {
        if (dayListBean.type == 2)
            // Html.fromHtml turns the font tag into styled text, so only the appended label shows
            // in #EE0000.
            holder.mBinding.findViewById<TextView>(R.id.tv_task_title).text = Html.fromHtml(dayListBean.title + "<font color='#EE0000'>(VIP翻倍)</font>")
        else
            holder.mBinding.findViewById<TextView>(R.id.tv_task_title).text = dayListBean.title


        holder.mBinding.findViewById<TextView>(R.id.tv_task_content).text = dayListBean.desc
        holder.mBinding.findViewById<TextView>(R.id.tv_reward).text = dayListBean.gold_coin
        // Type 5 shows the video label whatever is_complete holds. Other types show the
        // awaiting-claim label when the task is complete and the go-complete label when it is not.
        if (dayListBean.type == 5)
            holder.mBinding.findViewById<TextView>(R.id.tv_btn).text = "看视频"
        else {
            if (dayListBean.is_complete)
                holder.mBinding.findViewById<TextView>(R.id.tv_btn).text = "待领取"
            else
                holder.mBinding.findViewById<TextView>(R.id.tv_btn).text = "去完成"
        }

        GlideImageLoader().displayImage(
            mContext,
            dayListBean.pic_url,
            holder.mBinding.findViewById<ImageView>(R.id.iv_task_img)
        )

        if (dayListBean.type == 5)
            // For example, complete_num 2 and total_num 5 render as the description followed by
            // (2/5), with the 2 in red.
            holder.mBinding.findViewById<TextView>(R.id.tv_task_content).text = Html.fromHtml(dayListBean.desc + "（<font color='#EE0000'>${dayListBean.complete_num}</font>/${dayListBean.total_num}）")
        else
            holder.mBinding.findViewById<TextView>(R.id.tv_task_content).text = dayListBean.desc
    }

    override fun getItemType(position: Int): Int {
        return 0
    }

    class DailyTaskViewHolder(view: View) : BaseViewHolder(view) {
        override fun onBind(position: Int) {

        }
    }
}
