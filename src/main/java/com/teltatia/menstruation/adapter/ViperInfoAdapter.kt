/*
 * Fills each row of a list of users' recent reward events with the user's name, avatar and a
 * one-line message. getVH inflates item_viper_info. onBindVH writes the name and avatar, then
 * picks the message by the numeric type field. Types 1 to 4 build an HTML string with an inline
 * coin icon and a colored amount, rendered by Html.fromHtml through a local ImageGetter. Types 5
 * to 7 set plain text.
 */
package com.teltatia.menstruation.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.teltatia.menstruation.R
import com.teltatia.menstruation.data.UserListBean
import com.teltatia.menstruation.ui.base.BaseAdapter
import com.teltatia.menstruation.ui.base.BaseViewHolder
import com.teltatia.menstruation.utils.GlideImageLoader

class ViperInfoAdapter(context: Context, mData: List<UserListBean>) :
    BaseAdapter<UserListBean, ViperInfoAdapter.ViperInfoViewHolder>(context, mData) {
    override fun getVH(parent: ViewGroup, viewType: Int): ViperInfoViewHolder {
        val binding: View = LayoutInflater.from(mContext)
            .inflate(R.layout.item_viper_info, parent, false)
        return ViperInfoViewHolder(binding)
    }

    override fun onBindVH(
        holder: ViperInfoViewHolder,
        userListBean: UserListBean,
        postion: Int,
        itemViewType: Int
    ) {
        val type = userListBean.type
        val type_value = userListBean.type_value
        holder.mBinding.findViewById<TextView>(R.id.tvViperName).text = userListBean.name
        // A new GlideImageLoader is created on each bind and loads face_url into ivViperImage.
        GlideImageLoader().displayImage(
            mContext,
            userListBean.face_url,
            holder.mBinding.findViewById<ImageView>(R.id.ivViperImage)
        )

        // <img> 的 src 是资源 id，按 id 加载图片
        val imageGetter = object : Html.ImageGetter {
            // src is always an R.mipmap id put into the templates below, so toInt succeeds; a
            // non-numeric src would throw NumberFormatException.
            override fun getDrawable(source: String): Drawable {
                val id = source.toInt()
                val drawable = mContext.resources.getDrawable(id)
                // Without bounds the drawable has a zero-sized rectangle and the inline icon would
                // not show; the intrinsic size keeps it at its natural dimensions.
                drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                return drawable
            }
        }

        // For example, type 1 with type_value 50 and about_money 0.5 renders the prefix, the coin
        // icon, then "50≈￥0.5元" in #C13C01. A type outside 1 to 7 matches no branch and leaves
        // tvViperContent unchanged.
        when (type) {
            1 -> {
                var html =
                    "刚刚升级VIP返约<img src='${R.mipmap.coin_icon2}'/><font color='#C13C01'>${type_value}≈￥${userListBean.about_money}元</font>"
                holder.mBinding.findViewById<TextView>(R.id.tvViperContent).text = Html.fromHtml(html, imageGetter, null)
            }
            2 -> {
                var html =
                    "刚刚购物两单获奖<img src='${R.mipmap.coin_icon2}'/><font color='#C13C01'>${type_value}≈￥${userListBean.about_money}元</font>"
                holder.mBinding.findViewById<TextView>(R.id.tvViperContent).text = Html.fromHtml(html, imageGetter, null)
            }
            3 -> {
                var html =
                    "邀请好友升级VIP赚<img src='${R.mipmap.coin_icon2}'/><font color='#C13C01'>${type_value}≈￥${userListBean.about_money}元</font>"
                holder.mBinding.findViewById<TextView>(R.id.tvViperContent).text = Html.fromHtml(html, imageGetter, null)
            }
            4 -> {
                var html =
                    "9.9元包邮专区返现翻倍<img src='${R.mipmap.coin_icon2}'/><font color='#C13C01'>${type_value}≈￥${userListBean.about_money}元</font>"
                holder.mBinding.findViewById<TextView>(R.id.tvViperContent).text = Html.fromHtml(html, imageGetter, null)
            }
            5 -> {
                holder.mBinding.findViewById<TextView>(R.id.tvViperContent).text = "0.5元限时秒杀享${type_value}元"
            }
            6 -> {
                holder.mBinding.findViewById<TextView>(R.id.tvViperContent).text = "刚刚在VIP特价专区，享${type_value}折购买"
            }
            7 -> {
                holder.mBinding.findViewById<TextView>(R.id.tvViperContent).text = "刚刚签到享三倍"
            }
        }
    }

    /**
     * Every row uses the same view type 0.
     */
    override fun getItemType(position: Int): Int {
        return 0
    }

    /**
     * onBind is empty because all binding happens in the adapter's onBindVH.
     */
    class ViperInfoViewHolder(binding: View) : BaseViewHolder(binding) {
        override fun onBind(position: Int) {
        }
    }

}
