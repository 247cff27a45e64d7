/*
 * Feeds a list of description strings to an AdapterView through the platform BaseAdapter. Each
 * string gets one TextView row built from item_update_detail.
 */
package com.teltatia.menstruation.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.teltatia.menstruation.R

class UpdateDetailAdapter(context: Context, desc_list: List<String>) : BaseAdapter() {
    private var mContext: Context = context
    private var mData: List<String>? = desc_list
    override fun getCount(): Int {
        return if (mData != null) {
            mData!!.size
        } else {
            0
        }
    }

    /**
     * A position outside the list throws from the list lookup rather than returning null.
     */
    override fun getItem(position: Int): String? {
        return if (mData != null) {
            mData!![position]
        } else {
            null
        }
    }

    /**
     * Item ids are simply the positions.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * A new row is inflated only when convertView is null. Its TextView is looked up once and
     * stored in the view's tag, so a reused row skips findViewById and just receives new text.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        var convertView = convertView
        val holder: UpdateDetailViewHolder
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_update_detail, parent, false)
            holder = UpdateDetailViewHolder()
            holder.tv_detail = convertView.findViewById<View>(R.id.tv_detail) as TextView
            convertView.tag = holder
        } else {
            holder = convertView.tag as UpdateDetailViewHolder
        }
        holder.tv_detail!!.text = mData!![position]
        return convertView
    }

    class UpdateDetailViewHolder {
        var tv_detail: TextView? = null
    }
}
