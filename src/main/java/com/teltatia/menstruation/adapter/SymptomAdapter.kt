/*
 * Binds symptom choices into a single-type list. Each row loads the symptom image from the bean's
 * img through GlideImageLoader, shows its title underneath, and shows a check image only when the
 * bean's choosed flag is set.
 */
package com.teltatia.menstruation.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.teltatia.menstruation.R
import com.teltatia.menstruation.data.bean.SymptomBean
import com.teltatia.menstruation.ui.base.BaseAdapter
import com.teltatia.menstruation.ui.base.BaseViewHolder
import com.teltatia.menstruation.utils.GlideImageLoader

class SymptomAdapter(context: Context, mData: MutableList<SymptomBean>) :
        BaseAdapter<SymptomBean, SymptomAdapter.SymptomViewHolder>(context, mData) {
    override fun getItemType(position: Int) = 0

    override fun getVH(parent: ViewGroup, viewType: Int): SymptomViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_symptom, parent, false)
        return SymptomViewHolder(view)
    }

    override fun onBindVH(holder: SymptomViewHolder, symptomBean: SymptomBean, postion: Int, itemViewType: Int) {
        GlideImageLoader().displayImage(mContext, symptomBean.img, holder.mBinding.findViewById(R.id.ivSymptom))

        // GONE takes the check image out of the layout when the symptom is unchosen. Setting both
        // states means the row follows only the current bean's choosed value.
        holder.mBinding.findViewById<ImageView>(R.id.ivChoose).visibility = if (symptomBean.choosed) View.VISIBLE else View.GONE
        holder.mBinding.findViewById<TextView>(R.id.tvBottom).text = symptomBean.title
    }

    class SymptomViewHolder(view: View) : BaseViewHolder(view) {
        /**
         * This override is empty, and all binding is done in onBindVH.
         */
        override fun onBind(position: Int) {

        }
    }
}
