/*
 * Builds an app-update prompt from its arguments: "tip_type" decides whether the underlined close
 * link is hidden (1) or shown and clickable (2), and "desc_list" fills a list through
 * UpdateDetailAdapter. onCreateView fills the views and points both controls at onClick. The
 * update button reports its click to the listener and then calls CloseDialog, while the close link
 * only calls CloseDialog, so the listener never hears about a plain dismissal.
 */
package com.teltatia.menstruation.ui.dialog

import android.content.Context
import android.graphics.Paint
import android.view.View
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import com.teltatia.menstruation.R
import com.teltatia.menstruation.adapter.UpdateDetailAdapter
import com.teltatia.menstruation.ui.base.BaseDialog

class AppUpdateDialog(context: Context) : BaseDialog(context), View.OnClickListener {

    override fun setContentView(): Int {
        return R.layout.dialog_update_app
    }

    override fun setPaddingWith(): Int {
        return 15
    }

    override fun onCreateView(view: View?) {
        val tip_type = arguments?.getInt("tip_type")
        val desc_list = arguments?.getStringArrayList("desc_list")

        // Touches outside do not dismiss the dialog, so with tip_type 1 the update button is the
        // only control this code wires to close it.
        setCanceledOnTouchOutside(false)
        // Any other tip_type, including null when arguments are missing, skips both branches and
        // leaves tv_close as the layout defines it, with no click listener.
        when (tip_type) {
            1 -> view!!.findViewById<TextView>(R.id.tv_close).visibility = View.GONE
            2 -> {
                view!!.findViewById<TextView>(R.id.tv_close).visibility = View.VISIBLE
                view.findViewById<TextView>(R.id.tv_close).paintFlags = Paint.UNDERLINE_TEXT_FLAG
                view.findViewById<TextView>(R.id.tv_close).setOnClickListener(this)
            }
        }
        // run executes only when a list was passed; otherwise the ListView gets no adapter and
        // stays empty.
        desc_list?.run {
            val adapter = UpdateDetailAdapter(mContext, this)
            view!!.findViewById<ListView>(R.id.lv_update_detail).adapter = adapter
        }

        view!!.findViewById<Button>(R.id.btn_update).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_update -> {
                listener?.OnDialogClick(v.id, v, null)
                CloseDialog()
            }
            R.id.tv_close -> {
                CloseDialog()
            }
        }
    }

}
