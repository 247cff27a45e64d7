/*
 * Shows a bottom-anchored dialog where the user picks one style from a string list passed under
 * "style_list". onCreateView copies the list and fills a four-column grid adapter. It defaults
 * currentStyle to the first entry. Each item tap updates the adapter's checkPosition and
 * currentStyle together, so the highlighted cell and the reported value always match. The confirm
 * button hands currentStyle to the listener in a Bundle under "currentStyle" and closes the
 * dialog; the close icon only closes it.
 */
package com.teltatia.menstruation.ui.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.teltatia.menstruation.R
import com.teltatia.menstruation.adapter.DialogGoodsStyleAdapter
import com.teltatia.menstruation.ui.base.BaseAdapter
import com.teltatia.menstruation.ui.base.BaseDialog
import kotlinx.android.synthetic.main.dialog_goods_style.view.*

class GoodsStyleDialog(context: Context) : BaseDialog(context) {

    private var dialogGoodsStyle: RecyclerView? = null
    private var dialogGoodsStyleAdapter: DialogGoodsStyleAdapter? = null
    private var btnConfirm: Button? = null

    private var styleList: MutableList<String>? = null
    private var currentStyle: String? = null

    override fun setContentView(): Int {
        return R.layout.dialog_goods_style
    }

    override fun setPaddingWith(): Int {
        return 0
    }

    protected override fun onCreateView(view: View?) {
        setGravity(BaseDialog.POSTOPTION.BOTTOM)
        setWindowAnimation(R.style.dialogWindowAnim)

        // Both arguments and the "style_list" entry must be present, or the !! here or on addAll
        // throws.
        val styles = arguments!!.getStringArrayList("style_list")
        styleList = ArrayList()
        styleList?.addAll(styles!!)

        btnConfirm = view!!.findViewById(R.id.btn_confirm)

        view.iv_close?.setOnClickListener { CloseDialog() }

        // Four columns, laid out vertically.
        view.dialog_goods_style.layoutManager = GridLayoutManager(mContext, 4, GridLayoutManager.VERTICAL, false)
        dialogGoodsStyleAdapter = DialogGoodsStyleAdapter(mContext, ArrayList())
        view.dialog_goods_style.adapter = dialogGoodsStyleAdapter

        // The first entry is the default, so confirming without any tap reports styleList[0]; an
        // empty list makes get(0) throw.
        currentStyle = styleList?.get(0)
        dialogGoodsStyleAdapter?.addItems(styleList)
        dialogGoodsStyleAdapter?.setOnItemClickListener(object : BaseAdapter.ItemClickListener {
            override fun onItemClick(position: Int) {
                dialogGoodsStyleAdapter!!.checkPosition = position
                currentStyle = styleList!![position]
                // A full refresh redraws every cell, so the previously checked cell loses its
                // mark; tapping index 2 after index 0 changes both cells.
                dialogGoodsStyleAdapter!!.notifyDataSetChanged()
            }
        })

        btnConfirm?.setOnClickListener {
            listener?.OnDialogClick(
                it.id,
                it,
                Bundle().apply {
                    putString("currentStyle", currentStyle)
                })

            CloseDialog()
        }
        view.iv_close.setOnClickListener { CloseDialog() }
    }
}
