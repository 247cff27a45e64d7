/*
 * Shows a bottom sheet where the user picks a style and a size for one goods item, then hands the
 * chosen indexes back through the dialog listener. onCreateView reads a type flag and a serialized
 * response from the arguments: type 1 fills the views from NewGoodsDetailResponse, type 2 from
 * VipGoodsDetailResponse, with the same layout and logic in both branches. Each branch builds one
 * adapter in mode 1 for styles and one in mode 2 for sizes. Their click callbacks write
 * currentStylePosition and currentSizePosition and refresh the image or prices, and confirming
 * packs those two fields into a Bundle.
 */
package com.teltatia.menstruation.ui.dialog

import android.content.Context
import android.graphics.Paint
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.teltatia.menstruation.R
import com.teltatia.menstruation.adapter.ComplexGoodsStyleAdapter
import com.teltatia.menstruation.adapter.ComplexVipGoodsStyleAdapter
import com.teltatia.menstruation.data.NewGoodsDetailResponse
import com.teltatia.menstruation.data.VipGoodsDetailResponse
import com.teltatia.menstruation.ui.base.BaseDialog

import com.teltatia.menstruation.utils.GlideImageLoader

/**
 * Implements View.OnClickListener itself so the confirm button and the close icon share one
 * handler, onClick.
 */
class ComplexGoodsStyleDialog(context: Context) : BaseDialog(context), View.OnClickListener {

    private var data: NewGoodsDetailResponse? = null
    /**
     * Stays 0 when there are no arguments; then neither fill branch in onCreateView runs and only
     * the two buttons are wired.
     */
    private var type = 0
    private var vipData: VipGoodsDetailResponse? = null

    /**
     * 当前选择的规格
     */
    var currentSizePosition = 0

    /**
     * 当前选择的样式
     */
    var currentStylePosition = 0

    override fun setContentView(): Int {
        return R.layout.dialog_complex_goods_style
    }

    override fun setPaddingWith(): Int {
        return 0
    }

    override fun onCreateView(view: View?) {
        setGravity(POSTOPTION.BOTTOM)
        setWindowAnimation(R.style.dialogWindowAnim)

        val bundle = arguments
        if (bundle != null) {
            // A missing "type" key defaults to 1, so "data" is then read as
            // NewGoodsDetailResponse; any value other than 1 or 2 leaves both responses null.
            type = bundle.getInt("type", 1)
            if (type == 1) {
                data = bundle.getSerializable("data") as NewGoodsDetailResponse?
            } else if (type == 2){
                vipData = bundle.getSerializable("data") as VipGoodsDetailResponse?
            }

        }
        // Copied into a local val because a mutable property can't be smart-cast to non-null; the
        // click lambdas below also capture this local.
        val data = this.data
        if (data != null && type == 1) {
            view!!.findViewById<TextView>(R.id.tv_goods_name)?.text = data.goods_info?.name
            GlideImageLoader().displayImage(mContext, data.goods_info.photo_url, view.findViewById<ImageView>(R.id.iv_goods_img)!!)
            view.findViewById<TextView>(R.id.tv_price)?.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
            // Prices start from size_list[0], matching the default currentSizePosition of 0, so at
            // least one size entry is needed or the indexing throws.
            view.findViewById<TextView>(R.id.tv_price)?.text = "原价:￥" + data.size_list[0].price
            view.findViewById<TextView>(R.id.tv_pay_price)?.text = Html.fromHtml("折扣价:<big>￥${data.size_list[0].pay_price.toString()}</big>")
            if (data.style_list != null && data.style_list.size > 0) {
                view.findViewById<LinearLayout>(R.id.ll_style)?.visibility = View.VISIBLE
                // Five or more styles scroll in a horizontal row and fewer are stacked vertically;
                // for example, 3 styles give a vertical list and 6 a horizontal one.
                if (data.style_list.size >= 5) {
                    view.findViewById<RecyclerView>(R.id.rv_goods_color)?.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
                } else {
                    view.findViewById<RecyclerView>(R.id.rv_goods_color)?.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
                }
                val adapter = ComplexGoodsStyleAdapter(1,data)
                view.findViewById<RecyclerView>(R.id.rv_goods_color)?.adapter = adapter
                adapter.setOnXrItemClickListener(object : ComplexGoodsStyleAdapter.OnXrItemClickListener {
                    override fun onClick(position: Int) {
                        // Records the chosen style, moves the adapter's highlight and redraws
                        // every row, then swaps the main image to that style's photo_url.
                        currentStylePosition = position
                        adapter.setCurrentCheckPosition(position)
                        adapter.notifyDataSetChanged()
                        GlideImageLoader().displayImage(mContext, data.style_list[position].photo_url, view!!.findViewById(R.id.iv_goods_img))
                    }
                })
            } else {
                view.findViewById<LinearLayout>(R.id.ll_style)?.visibility = View.GONE
            }
            view.findViewById<RecyclerView>(R.id.rv_goods_size)?.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
            // Mode 2 makes the same adapter class list sizes instead of styles, and the size list
            // always scrolls horizontally.
            val adapter = ComplexGoodsStyleAdapter(2,data)
            view.findViewById<RecyclerView>(R.id.rv_goods_size)?.adapter = adapter
            adapter.setOnXrItemClickListener(object : ComplexGoodsStyleAdapter.OnXrItemClickListener {
                override fun onClick(position: Int) {
                    currentSizePosition = position
                    adapter.setCurrentCheckPosition(position)
                    adapter.notifyDataSetChanged()
                    // Picking a size re-prices both labels from that size entry, so the shown
                    // prices follow currentSizePosition.
                    view!!.findViewById<TextView>(R.id.tv_price)?.text = "原价:￥" + data.size_list[position].price
                    view!!.findViewById<TextView>(R.id.tv_pay_price)?.text = Html.fromHtml("折扣价:<big>￥${data.size_list[position].pay_price.toString()}</big>")

                }
            })
        }

        val vipData = this.vipData
        // Same steps as the type 1 branch, but with the VIP response and
        // ComplexVipGoodsStyleAdapter; views here are used without safe calls, so each id must
        // exist in the layout.
        if (vipData != null && type == 2){
            view!!.findViewById<TextView>(R.id.tv_goods_name).text = vipData.goods_info.name
            GlideImageLoader().displayImage(mContext,vipData.goods_info.photo_url,view.findViewById<ImageView>(R.id.iv_goods_img))
            view.findViewById<TextView>(R.id.tv_price).paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
            view.findViewById<TextView>(R.id.tv_price).text = "原价:￥"+ vipData.size_list[0].price
            view.findViewById<TextView>(R.id.tv_pay_price).text = Html.fromHtml("折扣价:<big>￥${vipData.size_list[0].pay_price}</big>")

            if (vipData.style_list != null && vipData.style_list.size > 0){
                view.findViewById<LinearLayout>(R.id.ll_style).visibility = View.VISIBLE
                if (vipData.style_list.size >=5){
                    view.findViewById<RecyclerView>(R.id.rv_goods_color).layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
                }else{
                    view.findViewById<RecyclerView>(R.id.rv_goods_color).layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
                }
                val adapter = ComplexVipGoodsStyleAdapter(1,vipData)
                view.findViewById<RecyclerView>(R.id.rv_goods_color).adapter = adapter
                adapter.setOnXrItemClickListener(object : ComplexVipGoodsStyleAdapter.OnXrItemClickListener{
                    override fun onClick(position: Int) {
                        // Same style handling as type 1: stores the index, refreshes the highlight
                        // and loads the style photo from vipData.
                        currentStylePosition = position
                        adapter.setCurrentCheckPosition(position)
                        adapter.notifyDataSetChanged()
                        GlideImageLoader().displayImage(mContext, vipData.style_list[position].photo_url, view!!.findViewById(R.id.iv_goods_img))
                    }
                })
            }else{
                view.findViewById<LinearLayout>(R.id.ll_style).visibility = View.GONE
                }

            view.findViewById<RecyclerView>(R.id.rv_goods_size).layoutManager = LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL, false)
            val adapter = ComplexVipGoodsStyleAdapter(2,vipData)
            view.findViewById<RecyclerView>(R.id.rv_goods_size).adapter = adapter

            adapter.setOnXrItemClickListener(object : ComplexVipGoodsStyleAdapter.OnXrItemClickListener{
                override fun onClick(position: Int) {
                    // Same size handling as type 1: stores the index and re-prices from
                    // vipData.size_list.
                    currentSizePosition = position
                    adapter.setCurrentCheckPosition(position)
                    adapter.notifyDataSetChanged()
                    view!!.findViewById<TextView>(R.id.tv_price).text = "原价:￥"+ vipData.size_list[position].price
                    view!!.findViewById<TextView>(R.id.tv_pay_price).text = Html.fromHtml("折扣价:<big>￥${vipData.size_list[position].pay_price}</big>")
                }
            })
        }

        // Wired after both branches so the dialog can still be confirmed or closed when no
        // response was loaded.
        view!!.findViewById<Button>(R.id.btn_complex_confirm)?.setOnClickListener(this)
        view.findViewById<ImageView>(R.id.iv_close)?.setOnClickListener(this)
    }


    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.btn_complex_confirm -> {
                // Only the two indexes go back, under the keys "currentStylePosition" and
                // "currentSizePosition"; when no style list was shown, the style index stays 0.
                val bundle = Bundle()
                bundle.putInt("currentStylePosition",currentStylePosition)
                bundle.putInt("currentSizePosition",currentSizePosition)
                // The safe call means confirming with no listener set just closes the dialog.
                listener?.OnDialogClick(v.id, v, bundle)
                CloseDialog()
            }
            // Closing sends nothing to the listener, so the selections are dropped.
            R.id.iv_close -> CloseDialog()
        }
    }

}
