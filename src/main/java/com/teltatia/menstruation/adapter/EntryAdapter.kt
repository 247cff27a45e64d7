/*
 * Fills one row per EntryBean with a name, an image loaded from its img value and two optional
 * markers: a "new" badge and a red dot. All binding happens in onBindVH, and every row uses the
 * same layout.
 */
package com.teltatia.menstruation.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.teltatia.menstruation.R
import com.teltatia.menstruation.data.bean.EntryBean
import com.teltatia.menstruation.ui.base.BaseAdapter
import com.teltatia.menstruation.ui.base.BaseViewHolder
import com.teltatia.menstruation.utils.GlideImageLoader

class EntryAdapter(context: Context, mData: MutableList<EntryBean>) :
        BaseAdapter<EntryBean, EntryAdapter.EntryViewHolder>(context, mData) {

    override fun getItemType(position: Int): Int {
        return 0
    }

    override fun getVH(parent: ViewGroup, viewType: Int): EntryViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_entry, parent, false)
        return EntryViewHolder(view)
    }

    override fun onBindVH(holder: EntryViewHolder, entryBean: EntryBean, postion: Int, itemViewType: Int) {
        holder.mBinding.findViewById<TextView>(R.id.tv_entry_name).setText(entryBean.name)
        // A new GlideImageLoader is made on every bind and loads img into the row's image view.
        GlideImageLoader().displayImage(mContext, entryBean.img, holder.mBinding.findViewById<ImageView>(R.id.iv_entry_img))
        // GONE takes the marker out of the layout instead of leaving a blank space. Setting the
        // state on every bind keeps a recycled row from showing the previous item's marker.
        holder.mBinding.findViewById<ImageView>(R.id.iv_entry_new).setVisibility(if (entryBean.isNew) View.VISIBLE else View.GONE)
        holder.mBinding.findViewById<View>(R.id.entry_red_dot).visibility = if (entryBean.isShowRed) View.VISIBLE else View.GONE

    }

    class EntryViewHolder(view: View) : BaseViewHolder(view) {
        override fun onBind(position: Int) {
        }
    }
}
