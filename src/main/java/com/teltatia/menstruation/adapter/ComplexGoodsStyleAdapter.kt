/*
 * Lists either the style options or the size options of a NewGoodsDetailResponse as CheckBox rows.
 * Type 1 reads style_list and type 2 reads size_list. Only the row at currentPosition is drawn
 * checked. A tap just reports its position through OnXrItemClickListener, so the check moves only
 * after the owner calls setCurrentCheckPosition and the rows are rebound.
 */
package com.teltatia.menstruation.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.teltatia.menstruation.R
import com.teltatia.menstruation.data.NewGoodsDetailResponse
import com.teltatia.menstruation.data.SizeListBean
import com.teltatia.menstruation.data.StyleListBean
import com.teltatia.menstruation.ui.base.BaseViewHolder

class ComplexGoodsStyleAdapter(val type: Int,val data: NewGoodsDetailResponse) :
    RecyclerView.Adapter<ComplexGoodsStyleAdapter.ComplexGoodsStyleViewHolder>() {
    private var mType: Int = 0
    private var mData: NewGoodsDetailResponse? = null
    private var currentPosition = 0
    private var listener: OnXrItemClickListener? = null

    fun setOnXrItemClickListener(listener: OnXrItemClickListener?) {
        this.listener = listener
    }

    fun setCurrentCheckPosition(position: Int) {
        currentPosition = position
    }

    //条目点击监听接口
    interface OnXrItemClickListener {
        fun onClick(position: Int)
    }

    /**
     * Copies the constructor values into mType and mData. Because data is a non-null parameter,
     * the mData!! reads below always find a value.
     */
    init {
        mType = type
        mData = data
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
        if (mType == 1)
            holder.mBinding.findViewById<CheckBox>(R.id.cb).text = mData!!.style_list[position].title
        else if (mType == 2)
            holder.mBinding.findViewById<CheckBox>(R.id.cb).text = mData!!.size_list[position].title

        // Both branches set isChecked because rows are recycled; a reused CheckBox would otherwise
        // keep the state from its earlier position.
        if(position==currentPosition)
            holder.mBinding.findViewById<CheckBox>(R.id.cb).isChecked =true
        else
            holder.mBinding.findViewById<CheckBox>(R.id.cb).isChecked =false

        // The lambda captures the position of this bind, and the adapter itself never changes
        // currentPosition on a tap.
        holder.mBinding.findViewById<CheckBox>(R.id.cb).setOnClickListener {
            listener?.onClick(position)
        }
    }

    override fun getItemCount(): Int {
        // Any type other than 1 counts size_list, and a null list yields 0 rows.
        if (mType == 1) {
            return if (mData!!.style_list != null) mData!!.style_list.size else 0
        } else {
            return if (mData!!.size_list != null) mData!!.size_list.size else 0
        }
    }

    class ComplexGoodsStyleViewHolder : BaseViewHolder {
        constructor(view: View) : super(view)

        override fun onBind(position: Int) {

        }
    }
}
