/*
 * Shows an invite code image loaded from the "img_url" argument, with an underlined close text and
 * two buttons. The share button and the save button both forward their own view to the listener
 * with no Bundle and then close. The caller therefore tells them apart only by view id.
 */
package com.teltatia.menstruation.ui.dialog

import android.content.Context
import android.graphics.Paint
import android.view.View
import com.teltatia.menstruation.R
import com.teltatia.menstruation.ui.base.BaseDialog
import com.teltatia.menstruation.utils.GlideImageLoader
import kotlinx.android.synthetic.main.dialog_invite_code.view.*

/***
 * 邀请分享弹框
 */
class InviteCodeDialog(context: Context): BaseDialog(context) {

    private var img_url: String?=null

    override fun setContentView(): Int {
        return R.layout.dialog_invite_code
    }

    override fun setPaddingWith(): Int {
        return 0
    }

    override fun onCreateView(view: View?) {
        img_url = arguments?.getString("img_url")
        // A missing arguments Bundle or "img_url" value throws at img_url!!, so callers must
        // supply it; iv_code must also exist in the layout.
        GlideImageLoader().displayImage(mContext, img_url!!, view!!.iv_code!!)
        view.tv_close?.paintFlags = Paint.UNDERLINE_TEXT_FLAG
        view.tv_close?.setOnClickListener {
            CloseDialog()
        }
        view.btn_share_code?.setOnClickListener {
            listener?.OnDialogClick(it.id,it,null)
            CloseDialog()
        }
        view.btn_save_share_img?.setOnClickListener {
            listener?.OnDialogClick(it.id,it,null)
            CloseDialog()
        }
    }
}
