/*
 * Shows the new-user red packet dialog. Tapping the open image reports the click to listener with
 * a null bundle and then closes. The underlined close text only closes, with no callback.
 */
package com.teltatia.menstruation.ui.dialog

import android.content.Context
import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.teltatia.menstruation.R
import com.teltatia.menstruation.ui.base.BaseDialog

/**
 * 新人红包领取弹框
 */
class NewRedPackageDialog(context: Context) : BaseDialog(context) {

    override fun setContentView(): Int {
        return R.layout.dialog_new_redpackage
    }

    override fun onCreateView(view: View?) {
        view!!.findViewById<ImageView>(R.id.ivOpenRedpackage)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                listener?.OnDialogClick(v.id, v, null)
                CloseDialog()
            }
        })
        // The flag is assigned, not ORed, so any paint flags tvClose already had are replaced by
        // the underline alone.
        view.findViewById<TextView>(R.id.tvClose)?.paintFlags = Paint.UNDERLINE_TEXT_FLAG
        view.findViewById<TextView>(R.id.tvClose)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                CloseDialog()
            }
        })
    }

    override fun setPaddingWith(): Int {
        return 0
    }
}
