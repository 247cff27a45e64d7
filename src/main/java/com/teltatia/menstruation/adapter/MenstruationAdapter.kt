/*
 * Binds one calendar day per cell. getVH inflates item_menstruation, and onBindVH turns a Daylist
 * into the day number, the today label, the star, the coin reward, the text colour and the card
 * background. type picks the colour scheme, is_sign and is_greater_now pick the card drawable
 * within it, and is_today sets the outer rlBg background last.
 */
package com.teltatia.menstruation.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.teltatia.menstruation.R
import com.teltatia.menstruation.data.Daylist
import com.teltatia.menstruation.ui.base.BaseAdapter
import com.teltatia.menstruation.ui.base.BaseViewHolder
import com.teltatia.menstruation.utils.CommonUtils

/**
 * 姨妈期 adapter
 */
class MenstruationAdapter(context: Context, mData: List<Daylist>) : BaseAdapter<Daylist, MenstruationAdapter.MenstruationViewHolder>(context, mData) {
    override fun getVH(parent: ViewGroup, viewType: Int): MenstruationViewHolder {
        return MenstruationViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_menstruation, parent, false))
    }

    override fun onBindVH(holder: MenstruationViewHolder, daylist: Daylist, postion: Int, itemViewType: Int) {
        // A num of 0 hides the day number, and the coin label checks below hide the coin as well.
        holder.mBinding.findViewById<TextView>(R.id.tvDay).visibility = if (0 == daylist.num) View.GONE else View.VISIBLE
        // Type 3 days show the star in place of the today label, so a type 3 cell that is today
        // shows only the star.
        holder.mBinding.findViewById<TextView>(R.id.tvToday).visibility = if (daylist.is_today && daylist.type != 3) View.VISIBLE else View.GONE
        holder.mBinding.findViewById<ImageView>(R.id.ivStar).visibility = if (daylist.type == 3) View.VISIBLE else View.GONE
        holder.mBinding.findViewById<TextView>(R.id.tvDay).text = daylist.num.toString()
        // The coin text is written only when it will be shown. For num 12 and gold 5 it reads
        // "+5", while a gold of 0 or a num of 0 leaves the text untouched.
        if (daylist.num != 0 && daylist.gold > 0) {
            holder.mBinding.findViewById<TextView>(R.id.tv_sign_coin).text = "+${daylist.gold}"
        }
        // Visibility is set on every bind, so a reused cell never shows the coin of an earlier
        // day.
        holder.mBinding.findViewById<TextView>(R.id.tv_sign_coin).visibility = if (daylist.num != 0 && daylist.gold > 0) View.VISIBLE else View.GONE

        // Types 2, 3, 4 and any other value all use mens_bg3 when signed and mens_item_white
        // otherwise, and differ only in text colour. Type 1 alone has its own drawables.
        when (daylist.type) {
            1 -> {
                holder.mBinding.findViewById<TextView>(R.id.tvDay).setTextColor(CommonUtils.getColor(R.color.white))
                holder.mBinding.findViewById<TextView>(R.id.tvToday).setTextColor(CommonUtils.getColor(R.color.white))
                // In type 1, is_sign chooses the mipmap pair or the drawable pair, and
                // is_greater_now takes the second of each. Signed and greater gives mens_bg2,
                // while unsigned and not greater gives mens_item_mens.
                if (daylist.is_sign) {
                    //当天是否签到
                    holder.mBinding.findViewById<CardView>(R.id.cvMens).background = mContext.resources.getDrawable(if (daylist.is_greater_now) R.mipmap.mens_bg2 else R.mipmap.mens_bg1)
                } else {
                    holder.mBinding.findViewById<CardView>(R.id.cvMens).background = mContext.resources.getDrawable(if (daylist.is_greater_now) R.drawable.mens_item_ready_mens else R.drawable.mens_item_mens)
                }
            }
            2 -> {
                //安全期
                holder.mBinding.findViewById<TextView>(R.id.tvDay).setTextColor(CommonUtils.getColor(R.color.safe_period))
                holder.mBinding.findViewById<TextView>(R.id.tvToday).setTextColor(CommonUtils.getColor(R.color.safe_period))
                if (daylist.is_sign) {
                    holder.mBinding.findViewById<CardView>(R.id.cvMens).background = mContext.resources.getDrawable(R.mipmap.mens_bg3)
                } else {
                    holder.mBinding.findViewById<CardView>(R.id.cvMens).background = mContext.resources.getDrawable(R.drawable.mens_item_white)
                }
            }
            3,4 -> {
                //易孕期
                holder.mBinding.findViewById<TextView>(R.id.tvDay).setTextColor(CommonUtils.getColor(R.color.easy_pregnant))
                holder.mBinding.findViewById<TextView>(R.id.tvToday).setTextColor(CommonUtils.getColor(R.color.easy_pregnant))
                if (daylist.is_sign) {
                    holder.mBinding.findViewById<CardView>(R.id.cvMens).background = mContext.resources.getDrawable(R.mipmap.mens_bg3)
                } else {
                    holder.mBinding.findViewById<CardView>(R.id.cvMens).background = mContext.resources.getDrawable(R.drawable.mens_item_white)
                }
            }
            else -> {
                holder.mBinding.findViewById<TextView>(R.id.tvDay).setTextColor(CommonUtils.getColor(R.color.gray_font))
                holder.mBinding.findViewById<TextView>(R.id.tvToday).setTextColor(CommonUtils.getColor(R.color.gray_font))
                if (daylist.is_sign) {
                    //当天是否签到
                    holder.mBinding.findViewById<CardView>(R.id.cvMens).background = mContext.resources.getDrawable(R.mipmap.mens_bg3)
                } else {
                    holder.mBinding.findViewById<CardView>(R.id.cvMens).background = mContext.resources.getDrawable(R.drawable.mens_item_white)
                }
            }
        }

        // This runs after the type branch and sets rlBg in both cases, with null clearing a today
        // background left on a reused cell.
        if (daylist.is_today) {
            //当天特殊背景
            holder.mBinding.findViewById<RelativeLayout>(R.id.rlBg).background = mContext.resources.getDrawable(R.drawable.today_bg)
        } else {
            holder.mBinding.findViewById<RelativeLayout>(R.id.rlBg).background = null
        }
    }

    /**
     * All cells share view type 0.
     */
    override fun getItemType(position: Int): Int {
        return 0
    }

    class MenstruationViewHolder(view: View) : BaseViewHolder(view) {
        override fun onBind(position: Int) {

        }
    }
}
