/*
 * Generic RecyclerView adapter. Subclasses create holders in getVH, bind items in onBindVH and
 * give view types in getItemType, and the overrides here route RecyclerView's callbacks to them.
 * The list lives in mData; clear and addItems change it in place and then refresh the whole list.
 * An optional ItemClickListener is attached to each row as it is bound.
 */
package com.teltatia.menstruation.ui.base

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * 适配器的基类
 * T -- 列表实体类的类型
 * VH -- ViewHolder类的类型
 */
abstract class BaseAdapter<T, VH : BaseViewHolder>(var mContext: Context, data: List<T>?) : RecyclerView.Adapter<VH>() {

    /**
     * This is a cast, not a copy, so the caller's list must really be mutable and will see every
     * change made by clear and addItems. When it is null, getItemCount returns 0.
     */
    @Suppress("UNCHECKED_CAST")
    var mData: MutableList<T>? = data as MutableList<T>?

    var mListener: ItemClickListener? = null

    abstract fun getVH(parent: ViewGroup, viewType: Int): VH

    abstract fun onBindVH(holder: VH, t: T, postion: Int, itemViewType: Int)

    abstract fun getItemType(position: Int): Int

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        return getVH(parent, viewType)
    }

    /**
     * The holder's own onBind runs first, then onBindVH with the item at this position. The click
     * handler captures the position at bind time and is set only when a listener exists.
     */
    override fun onBindViewHolder(holder: VH, position: Int) {
        holder?.onBindViewHolder(position)
        mData?.apply {
            onBindVH(holder, this[position], position, getItemViewType(position))

            //列表项的点击事件
            mListener?.apply {
                if (size > position && holder != null) {
                    //对列表项的点击事件
                    holder.itemView.setOnClickListener { onItemClick(position) }
                }
            }
        }

    }

    override fun getItemViewType(position: Int): Int {
        return getItemType(position)
    }

    override fun getItemCount(): Int {
        return mData?.size ?: 0
    }

    fun clear() {
        mData?.clear()
        notifyDataSetChanged()
    }

    /**
     * A null list is ignored. If mData is null, nothing is added but the refresh still happens.
     */
    fun addItems(list: List<T?>?) {
        list?.apply {
            mData?.addAll(list as MutableList<T>)
            notifyDataSetChanged()
        }
    }

    /**
     * 列表项的点击事件
     */
    fun interface ItemClickListener {
        fun onItemClick(position: Int)
    }

    /*
 * 设置列表项点击事件
 */
    fun setOnItemClickListener(listener: ItemClickListener) {
        mListener = listener
    }
}
