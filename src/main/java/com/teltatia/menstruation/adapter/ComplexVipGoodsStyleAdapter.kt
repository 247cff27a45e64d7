/*
 * Mirrors ComplexGoodsStyleAdapter but reads style_list or size_list from a
 * VipGoodsDetailResponse, using the constructor's type and data directly. Type 1 shows style
 * titles and type 2 shows size titles. The row at currentPosition is drawn checked, and a tap is
 * passed to OnXrItemClickListener as its bound position.
 */
package com.teltatia.menstruation.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.teltatia.menstruation.R
import com.teltatia.menstruation.data.SizeListBean
import com.teltatia.menstruation.data.StyleListBean
import com.teltatia.menstruation.data.VipGoodsDetailResponse
import com.teltatia.menstruation.ui.base.BaseViewHolder

class ComplexVipGoodsStyleAdapter(val type: Int,val data: VipGoodsDetailResponse) :
    RecyclerView.Adapter<ComplexVipGoodsStyleAdapter.ComplexGoodsStyleViewHolder>() {
    /**
     * The checked row index starts at 0. Changing it has no visible effect until the affected rows
     * are rebound.
     */
    private var currentPosition = 0
    private var listener: OnXrItemClickListener? = null

    fun setCurrentCheckPosition(position: Int) {
        currentPosition = position
    }

    fun setOnXrItemClickListener(listener: OnXrItemClickListener?) {
        this.listener = listener
    }

    //条目点击监听接口
    interface OnXrItemClickListener {
        fun onClick(position: Int)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ComplexGoodsStyleViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_complex_goods_style,
            parent,
            false
        )

        return ComplexGoodsStyleViewHolder(view)
    }

    override fun onBindViewHolder(holder: ComplexGoodsStyleViewHolder, position: Int) {
        if (type == 1)
            holder.mBinding.findViewById<CheckBox>(R.id.cb).text = data.style_list[position].title
        else if (type == 2)
            holder.mBinding.findViewById<CheckBox>(R.id.cb).text = data.size_list[position].title

        if(position==currentPosition)
            holder.mBinding.findViewById<CheckBox>(R.id.cb).isChecked = true
        else
            holder.mBinding.findViewById<CheckBox>(R.id.cb).isChecked = false

        // isChecked is reassigned from currentPosition only on bind, so a tap alone does not move
        // the check among rows.
        holder.mBinding.findViewById<CheckBox>(R.id.cb).setOnClickListener {
            listener?.onClick(position)
        }
    }

    override fun getItemCount(): Int {
        // The Elvis operator turns a null list into 0 rows. Any type but 1 counts size_list; for
        // example, type 2 with three sizes gives 3 rows.
        return if (type == 1)
             data.style_list?.size?:0
        else
             data.size_list?.size?:0
    }

    class ComplexGoodsStyleViewHolder : BaseViewHolder {
        constructor(view: View) : super(view)

        override fun onBind(position: Int) {

        }
    }
}
