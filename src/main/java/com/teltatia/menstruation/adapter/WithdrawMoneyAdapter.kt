/*
 * Binds a list of withdrawal amount options, each a card with an amount, a coin price, an optional
 * tag and a checked state. onBindVH reads is_checked and uses it to switch the card background,
 * the title and detail text colors, and the check icon together. The selected option is
 * highlighted and the others look plain. The adapter only reflects the is_checked flags it is
 * given and never changes them.
 */
package com.teltatia.menstruation.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.teltatia.menstruation.R
import com.teltatia.menstruation.data.WithdrawMoneyBean
import com.teltatia.menstruation.ui.base.BaseAdapter
import com.teltatia.menstruation.ui.base.BaseViewHolder
import com.teltatia.menstruation.utils.CommonUtils

class WithdrawMoneyAdapter(
    context: Context,
    mData: MutableList<WithdrawMoneyBean>
) : BaseAdapter<WithdrawMoneyBean, WithdrawMoneyAdapter.WithdrawMoneyViewHolder>(context, mData) {
    override fun getVH(parent: ViewGroup, viewType: Int): WithdrawMoneyViewHolder {
        val binding: View = LayoutInflater.from(mContext)
            .inflate(R.layout.item_withdraw_money, parent, false)
        return WithdrawMoneyViewHolder(binding)
    }

    override fun onBindVH(
        holder: WithdrawMoneyViewHolder,
        withdrawMoneyBean: WithdrawMoneyBean,
        postion: Int,
        itemViewType: Int
    ) {
        holder.mBinding.findViewById<TextView>(R.id.tv_type).let {
            // The tag appears only when red_title exactly matches one of the three labels; any
            // other title hides it with GONE so it takes no space.
            if (withdrawMoneyBean.red_title.equals("新人专享") || withdrawMoneyBean.red_title.equals("秒到账") || withdrawMoneyBean.red_title.equals(
                    "VIP专享")
            ) {
                it.visibility = View.VISIBLE
                it.text = withdrawMoneyBean.red_title
            } else {
                it.visibility = View.GONE
            }
        }
        holder.mBinding.findViewById<ConstraintLayout>(R.id.cl_bg).apply {
            // Checked cards get shape_pay_way_checked and unchecked ones get shape_pay_way_check;
            // setting it on every bind resets recycled views.
            background =
                if (withdrawMoneyBean.is_checked) CommonUtils.resources.getDrawable(R.drawable.shape_pay_way_checked) else CommonUtils.resources.getDrawable(
                    R.drawable.shape_pay_way_check)
        }
        holder.mBinding.findViewById<TextView>(R.id.tv_title).apply {
            setTextColor(if (withdrawMoneyBean.is_checked) CommonUtils.getColor(R.color.red_font) else CommonUtils.getColor(
                R.color.black_font))
        }
        holder.mBinding.findViewById<TextView>(R.id.tv_detail).apply {
            // Red when checked and black otherwise, the same as the title.
            setTextColor(if (withdrawMoneyBean.is_checked) CommonUtils.resources.getColor(R.color.red_font) else CommonUtils.getColor(
                R.color.black_font))
        }
        holder.mBinding.findViewById<ImageView>(R.id.iv_is_checked).apply {
            visibility = if (withdrawMoneyBean.is_checked) View.VISIBLE else View.GONE
        }
        // For example, money 10 with detail 200 shows "10元" and "售价:200金币".
        holder.mBinding.findViewById<TextView>(R.id.tv_title).text=withdrawMoneyBean.money.toString()+"元"
        holder.mBinding.findViewById<TextView>(R.id.tv_detail).text="售价:"+withdrawMoneyBean.detail+"金币"
    }

    /**
     * All rows share view type 0.
     */
    override fun getItemType(position: Int): Int {
        return 0
    }

    /**
     * onBind is empty; the adapter writes all fields.
     */
    class WithdrawMoneyViewHolder(binding: View) :
        BaseViewHolder(binding) {
        override fun onBind(position: Int) {
        }
    }
}
