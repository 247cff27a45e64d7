/*
 * Shows IncomeListBean records as rows, each with a time, an amount and a description. BaseAdapter
 * calls getVH to inflate a row and onBindVH to fill it. All values are written in onBindVH, while
 * the holder's own onBind does nothing.
 */
package com.teltatia.menstruation.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.teltatia.menstruation.R
import com.teltatia.menstruation.data.IncomeListBean
import com.teltatia.menstruation.ui.base.BaseAdapter
import com.teltatia.menstruation.ui.base.BaseViewHolder

class EarningsRecordAdapter(context: Context, mData: MutableList<IncomeListBean>) :
        BaseAdapter<IncomeListBean, EarningsRecordAdapter.EarningsRecordViewHolder>(context, mData) {
    /**
     * Every position returns 0, so all rows share one layout and one holder type.
     */
    override fun getItemType(position: Int): Int {
        return 0
    }

    override fun getVH(parent: ViewGroup, viewType: Int): EarningsRecordViewHolder {
        // Passing parent with attachToRoot false gives the row its layout params but leaves
        // attaching it to the list.
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_earnings_record, parent, false)
        return EarningsRecordViewHolder(view)
    }

    override fun onBindVH(holder: EarningsRecordViewHolder, listBean: IncomeListBean, postion: Int, itemViewType: Int) {
        holder.mBinding.findViewById<TextView>(R.id.tv_record_time).setText(listBean.create_time)
        // val_type arrives as a string, and parseInt throws NumberFormatException unless it is a
        // plain integer. For example, "1" gives 1, while "" or "1.0" throws.
        val valType = Integer.parseInt(listBean.val_type)
        holder.mBinding.findViewById<TextView>(R.id.tv_num).setText(listBean.val_con)
        holder.mBinding.findViewById<TextView>(R.id.tv_record_title).setText(listBean.intro)
        // Only type 1 shows the coin the layout gives tv_num. Every other type has it cleared, and
        // a reused row gets it back for type 1.
        if (valType != 1) {
            holder.mBinding.findViewById<TextView>(R.id.tv_num).setCompoundDrawables(null, null, null, null)
        } else {
            holder.mBinding.findViewById<TextView>(R.id.tv_num).setCompoundDrawablesWithIntrinsicBounds(R.mipmap.coin_icon2, 0, 0, 0)
        }
        // Both branches set the title and time colors, so a reused row that was red goes back to
        // black when it is bound to a non-red record.
        if (listBean.is_red) {
            holder.mBinding.findViewById<TextView>(R.id.tv_record_title).setTextColor(mContext.getResources().getColor(R.color.red_font))
            holder.mBinding.findViewById<TextView>(R.id.tv_record_time).setTextColor(mContext.getResources().getColor(R.color.red_font))
        } else {
            holder.mBinding.findViewById<TextView>(R.id.tv_record_title).setTextColor(mContext.getResources().getColor(R.color.black))
            holder.mBinding.findViewById<TextView>(R.id.tv_record_time).setTextColor(mContext.getResources().getColor(R.color.black))
        }
    }

    class EarningsRecordViewHolder(view: View) : BaseViewHolder(view) {
        override fun onBind(position: Int) {
        }

    }
}
