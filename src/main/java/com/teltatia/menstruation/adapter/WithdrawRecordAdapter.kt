/*
 * Lists past withdrawals, each row showing a description with the amount highlighted and the
 * record's creation date.
 */
package com.teltatia.menstruation.adapter

import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.teltatia.menstruation.R
import com.teltatia.menstruation.data.ExtractListBean
import com.teltatia.menstruation.ui.base.BaseAdapter
import com.teltatia.menstruation.ui.base.BaseViewHolder

class WithdrawRecordAdapter(context: Context, mData: MutableList<ExtractListBean>) :
    BaseAdapter<ExtractListBean, WithdrawRecordAdapter.WithdrawRecordViewHolder>(context, mData) {
    override fun getVH(parent: ViewGroup, viewType: Int): WithdrawRecordViewHolder {
        val binding: View = LayoutInflater.from(mContext)
            .inflate(R.layout.item_withdraw_record, parent, false)
        return WithdrawRecordViewHolder(binding)
    }

    override fun onBindVH(
        holder: WithdrawRecordViewHolder,
        listBean: ExtractListBean,
        postion: Int,
        itemViewType: Int
    ) {
        // intro also goes through Html.fromHtml, so any markup in it is interpreted. For example,
        // intro "提现" with money 10 shows "提现10元" with 10 in #EE0000.
        holder.mBinding.findViewById<TextView>(R.id.tv_content).text =
            Html.fromHtml("${listBean.intro}<font color='#EE0000'>${listBean.money}</font>元")
        // The date string is displayed exactly as stored in the bean, with no formatting.
        holder.mBinding.findViewById<TextView>(R.id.tv_time).text = listBean.create_date
    }

    /**
     * A single view type for every row.
     */
    override fun getItemType(position: Int): Int {
        return 0
    }

    /**
     * The holder only keeps the view; its fields are set in onBindVH.
     */
    class WithdrawRecordViewHolder(binding: View) :
        BaseViewHolder(binding) {
        override fun onBind(position: Int) {
        }
    }
}
