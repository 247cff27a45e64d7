/*
 * Dialog with a single button that starts the btn_scale_anim animation when the view is built; a
 * click passes the button's id and view to listener, if one is set, with no bundle, then closes
 * the dialog.
 */
package com.teltatia.menstruation.ui.dialog

import android.content.Context
import android.view.View
import android.widget.TextView

import android.view.animation.Animation
import android.view.animation.AnimationUtils
import com.teltatia.menstruation.R
import com.teltatia.menstruation.ui.base.BaseDialog

class SignDoubleFailDialog(context: Context) : BaseDialog(context) {
    override fun setContentView(): Int {
        return R.layout.dialog_sign_double_fail
    }

    override fun setPaddingWith(): Int {
        return 0
    }

    override fun onCreateView(mView: View?) {
        val animation: Animation = AnimationUtils.loadAnimation(mContext, R.anim.btn_scale_anim)
        mView!!.findViewById<TextView>(R.id.btn_sign_double_video).startAnimation(animation)
        mView.findViewById<TextView>(R.id.btn_sign_double_video).setOnClickListener {
            // No bundle is sent, so the caller can tell this click apart only by it.id.
            listener?.OnDialogClick(it.id, it, null)
            CloseDialog()
        }
    }
}
