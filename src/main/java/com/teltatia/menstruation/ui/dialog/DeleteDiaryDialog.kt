/*
 * Confirms a diary deletion. The left text and the close icon just call CloseDialog, while the
 * right text first passes its id and view to the listener with no bundle and then closes, so only
 * that path signals confirmation.
 */
package com.teltatia.menstruation.ui.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.teltatia.menstruation.R
import com.teltatia.menstruation.ui.base.BaseDialog

class DeleteDiaryDialog(context: Context) : BaseDialog(context) {
    override fun setPaddingWith(): Int {
        return 30
    }

    override fun setContentView(): Int {
        return R.layout.dialog_delete_diary
    }

    override fun onCreateView(view: View?) {
        view!!.findViewById<TextView>(R.id.tvDeleteDiaryLeft).setOnClickListener { v -> CloseDialog() }
        view.findViewById<ImageView>(R.id.ivClose).setOnClickListener { v -> CloseDialog() }
        view.findViewById<TextView>(R.id.tvDeleteDiaryRight).setOnClickListener { v ->
            if (listener != null) {
                listener!!.OnDialogClick(v.id, v, null)
            }
            CloseDialog()
        }

    }
}
