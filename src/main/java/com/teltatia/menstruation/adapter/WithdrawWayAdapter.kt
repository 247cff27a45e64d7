/*
 * Shows the available withdrawal methods as rows with an icon, a name and a checked marker.
 * onBindVH reads each bean's is_checked flag and switches the check icon and the row background
 * together. Only rows whose flag is set appear selected.
 */
package com.teltatia.menstruation.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.teltatia.menstruation.R
import com.teltatia.menstruation.data.WithdrawWayBean
import com.teltatia.menstruation.ui.base.BaseAdapter
import com.teltatia.menstruation.ui.base.BaseViewHolder

class WithdrawWayAdapter(context: Context, mData: List<WithdrawWayBean>) :
    BaseAdapter<WithdrawWayBean, WithdrawWayAdapter.WithdrawWayViewHolder>(context, mData) {
    override fun getVH(parent: ViewGroup, viewType: Int): WithdrawWayViewHolder {
        var binding: View = LayoutInflater.from(mContext)
            .inflate(R.layout.item_pay_type, parent, false)
        return WithdrawWayViewHolder(binding)
    }

    override fun onBindVH(
        holder: WithdrawWayViewHolder,
        withdrawWayBean: WithdrawWayBean,
        postion: Int,
        itemViewType: Int
    ) {
        holder.mBinding.findViewById<ImageView>(R.id.iv_pay_img).apply {
            // pay_img is used as a drawable resource id, not a URL.
            setImageResource(withdrawWayBean.pay_img)
        }
        holder.mBinding.findViewById<TextView>(R.id.tv_pay_name).text=withdrawWayBean.pay_name
        // Both branches set both the icon visibility and the background, so a reused row always
        // matches its current item.
        if (withdrawWayBean.is_checked)
        {
            holder.mBinding.findViewById<ImageView>(R.id.iv_checked_img).apply {
                visibility = View.VISIBLE
            }
            holder.mBinding.findViewById<RelativeLayout>(R.id.rl_pay_checked_bg).apply {
                // This is the same selected-state drawable that the withdrawal amount cards use.
                setBackgroundResource(R.drawable.shape_pay_way_checked)
            }
        }else
        {
            holder.mBinding.findViewById<ImageView>(R.id.iv_checked_img).apply {
                visibility = View.GONE
            }
            holder.mBinding.findViewById<RelativeLayout>(R.id.rl_pay_checked_bg).apply {
                setBackgroundResource(R.drawable.shape_pay_way_check)
            }
        }

    }

    /**
     * Every row uses view type 0.
     */
    override fun getItemType(position: Int): Int {
        return 0
    }

    /**
     * onBind does nothing; binding lives in onBindVH.
     */
    class WithdrawWayViewHolder(binding: View) :
        BaseViewHolder(binding) {
        override fun onBind(position: Int) {
        }
    }
}
