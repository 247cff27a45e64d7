/*
 * Binds a list of shop orders to rows built from the item_goods_order layout. getVH inflates the
 * row, and onBindVH reads one OrderListBean and fills that row in two passes: goods_type picks the
 * price and style text, then status picks the status label, the colours and which info blocks
 * show. Views are looked up by id on the holder's mBinding view at each bind, so the holder class
 * keeps no state of its own.
 */
package com.teltatia.menstruation.adapter

import android.content.Context
import android.graphics.Paint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.teltatia.menstruation.R
import com.teltatia.menstruation.data.OrderListBean
import com.teltatia.menstruation.ui.base.BaseAdapter
import com.teltatia.menstruation.ui.base.BaseViewHolder
import com.teltatia.menstruation.utils.GlideImageLoader

/**
 * Every row shares one layout and one view type, and mData is passed on to BaseAdapter unchanged.
 */
class GoodsOrderAdapter(context: Context, mData: MutableList<OrderListBean>) : BaseAdapter<OrderListBean, GoodsOrderAdapter.GoodsOrderViewHolder>(context, mData) {
    override fun getVH(parent: ViewGroup, viewType: Int): GoodsOrderViewHolder {
        // Inflating with attachToRoot false gives the row the parent's layout params but leaves
        // attaching it to the list.
        return GoodsOrderViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_goods_order, parent, false))
    }

    override fun onBindVH(holder: GoodsOrderViewHolder, orderListBean: OrderListBean, postion: Int, itemViewType: Int) {
        val pay_order_id = orderListBean.pay_order_id
        val goods_type = orderListBean.goods_type
        val photo_url = orderListBean.photo_url
        val name = orderListBean.name
        val price = orderListBean.price
        val pay_price = orderListBean.pay_price
        val logistics_cost = orderListBean.logistics_cost
        val pay_amount = orderListBean.pay_amount
        // status is turned into an Int so the when below can match it against 1 to 5, and any
        // other value matches no branch.
        val status = orderListBean.status.toInt()
        val logistics_company = orderListBean.logistics_company
        val logistics_number = orderListBean.logistics_number
        val consignee = orderListBean.consignee
        val phone_number = orderListBean.phone_number
        val province = orderListBean.province
        val city = orderListBean.city
        val area = orderListBean.area
        val full_address = orderListBean.full_address
        GlideImageLoader().displayImage(mContext, photo_url, holder.mBinding.findViewById<ImageView>(R.id.ivGoodsPic))
        holder.mBinding.findViewById<TextView>(R.id.tvGoodsName).text = name
        // Postage and total both begin with the money_symbol string resource, so a logistics_cost
        // of 6 reads "邮费: " followed by the symbol and then 6.
        holder.mBinding.findViewById<TextView>(R.id.tvGoodsPostage).text = "邮费: ${mContext.resources.getString(R.string.money_symbol) + logistics_cost}"
        holder.mBinding.findViewById<TextView>(R.id.tvGoodsPreviousPrice).text = "原价${price}元"
        holder.mBinding.findViewById<TextView>(R.id.tvGoodsTotalPrice).text = "合计: ${mContext.resources.getString(R.string.money_symbol) + pay_amount}"
        holder.mBinding.findViewById<TextView>(R.id.tvOrderNumber).text = "订单号: $pay_order_id"
        // Using or keeps the view's existing paint flags and adds strike-through, so the original
        // price shows crossed out.
        holder.mBinding.findViewById<TextView>(R.id.tvGoodsPreviousPrice).apply { paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG }
        // Types 8, 9 and 10 all show pay_price as the item money. Only 9 and 10 add the size, so
        // styles "A" with sizes "M" gives "款式:A 尺码:M" for type 9 but "款式:A" for type 8.
        when (goods_type.toInt()) {
            8 -> {
                holder.mBinding.findViewById<TextView>(R.id.tvGoodsMoney).text = "${pay_price}元"
                // TextUtils.isEmpty is true for null as well as "", so a missing style leaves the
                // text blank rather than showing the label with nothing after it.
                holder.mBinding.findViewById<TextView>(R.id.tvStyleShow).text = if (TextUtils.isEmpty(orderListBean.styles)) "" else "款式:${orderListBean.styles}"
            }
            9, 10 -> {
                holder.mBinding.findViewById<TextView>(R.id.tvGoodsMoney).text = "${pay_price}元"
                // The size part starts with a space to keep it apart from the style. An empty
                // style gives " 尺码:M", and if both are empty the text is blank.
                holder.mBinding.findViewById<TextView>(R.id.tvStyleShow).text = "${if (TextUtils.isEmpty(orderListBean.styles)) "" else "款式:${orderListBean.styles}"}${if (TextUtils.isEmpty(orderListBean.sizes)) "" else " 尺码:${orderListBean.sizes}"}"
            }
        }
        // Every status branch sets the status label and its colour, the total and money colours,
        // and both blocks' visibility, because a reused row may still carry the values of an
        // earlier order.
        when (status) {
            1 -> {
                holder.mBinding.findViewById<TextView>(R.id.tvGoodsStatus).text = "待支付"
                holder.mBinding.findViewById<TextView>(R.id.tvGoodsStatus).setTextColor(mContext.resources.getColor(R.color.red_font))
                // For status 1, both the express block and the address block are hidden.
                holder.mBinding.findViewById<RelativeLayout>(R.id.rlExpressInfo).visibility = View.GONE
                holder.mBinding.findViewById<RelativeLayout>(R.id.rlAddressInfo).visibility = View.GONE
                holder.mBinding.findViewById<TextView>(R.id.tvGoodsTotalPrice).setTextColor(mContext.resources.getColor(R.color.red_font))
                holder.mBinding.findViewById<TextView>(R.id.tvGoodsMoney).setTextColor(mContext.resources.getColor(R.color.red_font))
            }
            2 -> {
                holder.mBinding.findViewById<TextView>(R.id.tvGoodsStatus).text = "待发货"
                holder.mBinding.findViewById<TextView>(R.id.tvGoodsStatus).setTextColor(mContext.resources.getColor(R.color.blue_font))
                holder.mBinding.findViewById<TextView>(R.id.tvGoodsTotalPrice).setTextColor(mContext.resources.getColor(R.color.red_font))
                holder.mBinding.findViewById<TextView>(R.id.tvGoodsMoney).setTextColor(mContext.resources.getColor(R.color.red_font))
                holder.mBinding.findViewById<RelativeLayout>(R.id.rlExpressInfo).visibility = View.GONE
                holder.mBinding.findViewById<RelativeLayout>(R.id.rlAddressInfo).visibility = View.GONE
            }
            3 -> {
                // Statuses 3 and 4 show the express block with the company and tracking number.
                // The consignee, phone and address texts are also filled while rlAddressInfo stays
                // hidden.
                holder.mBinding.findViewById<TextView>(R.id.tvGoodsStatus).text = "已发货"
                holder.mBinding.findViewById<TextView>(R.id.tvGoodsStatus).setTextColor(mContext.resources.getColor(R.color.black_font))
                holder.mBinding.findViewById<TextView>(R.id.tvGoodsTotalPrice).setTextColor(mContext.resources.getColor(R.color.red_font))
                holder.mBinding.findViewById<TextView>(R.id.tvGoodsMoney).setTextColor(mContext.resources.getColor(R.color.red_font))
                holder.mBinding.findViewById<RelativeLayout>(R.id.rlExpressInfo).visibility = View.VISIBLE
                holder.mBinding.findViewById<TextView>(R.id.tvGoodsExpressCompany).text = "快递公司: $logistics_company"
                holder.mBinding.findViewById<RelativeLayout>(R.id.rlAddressInfo).visibility = View.GONE
                holder.mBinding.findViewById<TextView>(R.id.tvExpressNum).text = "快递单号: $logistics_number"
                holder.mBinding.findViewById<TextView>(R.id.tvConsigneeName).text = "收件人: $consignee"
                holder.mBinding.findViewById<TextView>(R.id.tvConsigneePhone).text = "电话: $phone_number"
                // The address joins province, city, area and full_address with no separator
                // between them.
                holder.mBinding.findViewById<TextView>(R.id.tvConsigneeAddress).text = "详细地址: $province$city$area$full_address"
            }
            4 -> {
                holder.mBinding.findViewById<TextView>(R.id.tvGoodsStatus).text = "已完成"
                holder.mBinding.findViewById<TextView>(R.id.tvGoodsStatus).setTextColor(mContext.resources.getColor(R.color.black_font))
                holder.mBinding.findViewById<TextView>(R.id.tvGoodsTotalPrice).setTextColor(mContext.resources.getColor(R.color.red_font))
                holder.mBinding.findViewById<TextView>(R.id.tvGoodsMoney).setTextColor(mContext.resources.getColor(R.color.red_font))
                holder.mBinding.findViewById<RelativeLayout>(R.id.rlExpressInfo).visibility = View.VISIBLE
                holder.mBinding.findViewById<RelativeLayout>(R.id.rlAddressInfo).visibility = View.GONE
                holder.mBinding.findViewById<TextView>(R.id.tvGoodsExpressCompany).text = "快递公司: $logistics_company"
                holder.mBinding.findViewById<TextView>(R.id.tvExpressNum).text = "快递单号: $logistics_number"
                holder.mBinding.findViewById<TextView>(R.id.tvConsigneeName).text = "收件人: $consignee"
                holder.mBinding.findViewById<TextView>(R.id.tvConsigneePhone).text = "电话: $phone_number"
                // Here the city is dropped when it equals the province, so province "P", city "P"
                // and area "A" give "PA" followed by full_address.
                holder.mBinding.findViewById<TextView>(R.id.tvConsigneeAddress).text = "详细地址: $province${if (province != city) city else ""}$area$full_address"
            }
            5 -> {
                holder.mBinding.findViewById<TextView>(R.id.tvGoodsStatus).text = "已失效"
                // Status 5 greys the status, total and money with black_diaphaneity40 and hides
                // both blocks.
                holder.mBinding.findViewById<TextView>(R.id.tvGoodsStatus).setTextColor(mContext.resources.getColor(R.color.black_diaphaneity40))
                holder.mBinding.findViewById<TextView>(R.id.tvGoodsTotalPrice).setTextColor(mContext.resources.getColor(R.color.black_diaphaneity40))
                holder.mBinding.findViewById<TextView>(R.id.tvGoodsMoney).setTextColor(mContext.resources.getColor(R.color.black_diaphaneity40))
                holder.mBinding.findViewById<RelativeLayout>(R.id.rlExpressInfo).visibility = View.GONE
                holder.mBinding.findViewById<RelativeLayout>(R.id.rlAddressInfo).visibility = View.GONE
            }
        }
    }

    /**
     * Every row reports type 0, so getVH only ever receives that one view type.
     */
    override fun getItemType(position: Int): Int {
        return 0
    }

    /**
     * onBind is empty, and all binding happens in onBindVH through mBinding.
     */
    class GoodsOrderViewHolder(view: View) : BaseViewHolder(view) {
        override fun onBind(position: Int) {
        }
    }
}
