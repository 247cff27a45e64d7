/*
 * Shows a row of week dates, inflating item_week for each item and coloring its date red or gray
 * according to the item's isRed flag.
 */
package com.teltatia.menstruation.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.teltatia.menstruation.R
import com.teltatia.menstruation.data.bean.WeekBean
import com.teltatia.menstruation.ui.base.BaseAdapter
import com.teltatia.menstruation.ui.base.BaseViewHolder
import com.teltatia.menstruation.utils.CommonUtils

class WeekAdapter(context: Context, mData: MutableList<WeekBean>) :
    BaseAdapter<WeekBean, WeekAdapter.WeekViewHolder>(context, mData) {
    override fun getVH(parent: ViewGroup, viewType: Int): WeekViewHolder {
        var binding: View = LayoutInflater.from(mContext)
            .inflate(R.layout.item_week, parent, false)
        return WeekViewHolder(binding)
    }

    override fun onBindVH(
        holder: WeekViewHolder,
        weekBean: WeekBean,
        postion: Int,
        itemViewType: Int
    ) {
        holder.mBinding.findViewById<TextView>(R.id.tvDate).text=weekBean.date
        // The color is set in both cases on every bind, so a reused view never keeps the red of an
        // earlier item.
        holder.mBinding.findViewById<TextView>(R.id.tvDate).setTextColor(if (weekBean.isRed) CommonUtils.getColor(R.color.red_font) else CommonUtils.getColor(
            R.color.gray_font))
    }

    /**
     * One layout for all rows, so the type is always 0.
     */
    override fun getItemType(position: Int): Int {
        return 0
    }

    /**
     * Holds the inflated view; binding is done in onBindVH.
     */
    class WeekViewHolder(binding: View) :
        BaseViewHolder(binding) {
        override fun onBind(position: Int) {
        }
    }
}
