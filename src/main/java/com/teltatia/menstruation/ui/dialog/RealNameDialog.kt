/*
 * Shows a centred image that the user dismisses by tapping it or by touching outside the dialog;
 * no listener is notified.
 */
package com.teltatia.menstruation.ui.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.teltatia.menstruation.R
import com.teltatia.menstruation.ui.base.BaseDialog

/**
 * 实名弹窗
 */
class RealNameDialog(context: Context): BaseDialog(context) {

    override fun setContentView(): Int {
        return R.layout.dialog_real_name
    }

    override fun onCreateView(view: View?) {
        setGravity(POSTOPTION.CENTER)
        setCanceledOnTouchOutside(true)
        // If iv_real_name_hint is not in the layout, the ?. calls skip both the image and its tap
        // handler.
        view!!.findViewById<ImageView>(R.id.iv_real_name_hint)?.setImageResource(R.mipmap.wx_unreal_name);
        view.findViewById<ImageView>(R.id.iv_real_name_hint)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                CloseDialog()
            }

        })
    }

    override fun setPaddingWith(): Int {
        return 0
    }
}
