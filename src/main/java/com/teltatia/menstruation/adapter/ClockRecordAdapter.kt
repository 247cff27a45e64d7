/*
 * Shows LogListBean clock records in a RecyclerView through BaseAdapter, with one
 * item_clock_record row per entry. getVH inflates the row. onBindVH copies five string fields of
 * the bean into the row's TextViews and shades every other row.
 */
package com.teltatia.menstruation.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.teltatia.menstruation.R
import com.teltatia.menstruation.data.LogListBean
import com.teltatia.menstruation.ui.base.BaseAdapter
import com.teltatia.menstruation.ui.base.BaseViewHolder

class ClockRecordAdapter(context: Context, mData: List<LogListBean>) :
    BaseAdapter<LogListBean, ClockRecordAdapter.ClockRecordViewHolder>(context, mData) {
    override fun getVH(parent: ViewGroup, viewType: Int): ClockRecordViewHolder {
        // Inflating with attachToRoot false leaves adding the row to the RecyclerView rather than
        // to the parent passed in here.
        var view = LayoutInflater.from(mContext).inflate(R.layout.item_clock_record, parent, false)
        return ClockRecordViewHolder(view)
    }

    override fun onBindVH(
        holder: ClockRecordViewHolder,
        logListBean: LogListBean,
        postion: Int,
        itemViewType: Int
    ) {
        holder.mBinding.findViewById<TextView>(R.id.tvEntryDate).text = logListBean.clock_date
        holder.mBinding.findViewById<TextView>(R.id.tvDeposit).text = logListBean.sign_money
        holder.mBinding.findViewById<TextView>(R.id.tvEntryTime).text = logListBean.sign_time
        holder.mBinding.findViewById<TextView>(R.id.tvClockTime).text = logListBean.clock_time
        holder.mBinding.findViewById<TextView>(R.id.tvResult).text = logListBean.result_info
        // Alternate row background colours
        holder.mBinding.findViewById<LinearLayout>(R.id.llClockRecord).setBackgroundColor(
            if(postion%2==0) mContext.resources.getColor(R.color.white)
            else mContext.resources.getColor(R.color.orange_record)
        )
    }

    override fun getItemType(position: Int): Int {
        return 0
    }

    class ClockRecordViewHolder(view: View) : BaseViewHolder(view) {
        override fun onBind(position: Int) {

        }
    }
}
