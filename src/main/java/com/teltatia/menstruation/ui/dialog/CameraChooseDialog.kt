/*
 * Offers a bottom-anchored choice between album and camera. Each of the two choices passes the
 * clicked view and its id to the listener and then calls CloseDialog, so the caller tells them
 * apart by comparing the id with R.id.tvAlbum or R.id.tvCamera. The close option calls CloseDialog
 * without notifying the listener.
 */
package com.teltatia.menstruation.ui.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.teltatia.menstruation.R
import com.teltatia.menstruation.ui.base.BaseDialog

class CameraChooseDialog(context: Context): BaseDialog(context) {
    override fun setContentView(): Int {
        return R.layout.dialog_camera_choose
    }

    override fun setPaddingWith(): Int {
        return 0
    }

    override fun onCreateView(view: View?) {
        // Anchors the dialog at the bottom of the screen, in the style of an action sheet.
        this.setGravity(BaseDialog.POSTOPTION.BOTTOM)
        view!!.findViewById<TextView>(R.id.tvAlbum).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                // No Bundle is sent; the view id alone carries the choice.
                listener?.OnDialogClick(v?.id?:0, v!!, null)
                CloseDialog()
            }
        })

        view.findViewById<TextView>(R.id.tvCamera).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                listener?.OnDialogClick(v?.id?:0, v!!, null)
                CloseDialog()
            }
        })

        view.findViewById<TextView>(R.id.tvClose).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                CloseDialog()
            }
        })
    }

}
