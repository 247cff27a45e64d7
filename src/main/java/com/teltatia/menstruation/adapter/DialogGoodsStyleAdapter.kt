/*
 * Shows plain strings as CheckBox rows for a goods style dialog. Only the row whose index equals
 * checkPosition is marked checked.
 */
package com.teltatia.menstruation.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import com.teltatia.menstruation.R
import com.teltatia.menstruation.ui.base.BaseAdapter
import com.teltatia.menstruation.ui.base.BaseViewHolder

class DialogGoodsStyleAdapter(context: Context, mData: List<String>) :
    BaseAdapter<String, DialogGoodsStyleAdapter.DialogGoodsStyleViewHolder>(context, mData) {
    /**
     * This is public and 0 by default, so the first string starts checked. No click listener is
     * set here, so the owner changes this value and rebinds the rows to move the check.
     */
    var checkPosition :Int=0

    override fun getVH(parent: ViewGroup, viewType: Int): DialogGoodsStyleViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_dialog_goods_style, parent, false)
        return DialogGoodsStyleViewHolder(view)
    }

    override fun onBindVH(
        holder: DialogGoodsStyleViewHolder,
        s: String,
        postion: Int,
        itemViewType: Int
    ) {
        holder.mBinding.findViewById<CheckBox>(R.id.checkbox).text = s

        // Each bind resets isChecked, so recycled rows do not carry a stale check.
        if(checkPosition==postion)
            holder.mBinding.findViewById<CheckBox>(R.id.checkbox).isChecked=true
        else
            holder.mBinding.findViewById<CheckBox>(R.id.checkbox).isChecked=false
    }

    override fun getItemType(position: Int): Int {
        return 0
    }

    class DialogGoodsStyleViewHolder(view: View) : BaseViewHolder(view) {
        override fun onBind(position: Int) {

        }
    }
}
