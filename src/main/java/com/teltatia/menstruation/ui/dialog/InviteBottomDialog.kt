/*
 * Offers invite-sharing options in a bottom sheet, and the options depend on whether the wxApi
 * client exists and reports its app as installed. When it does, five slots get images, labels and
 * share_type values 1 to 5. Otherwise only the first two slots are filled, reusing the images,
 * labels and share_type values 4 and 5 of the last two options. Each slot tap sends its share_type
 * in a Bundle to the listener and then closes. The close text goes through onClick, which sends a
 * null Bundle. The caller must read share_type, not the slot's view id, to learn which option was
 * chosen.
 */
package com.teltatia.menstruation.ui.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import com.teltatia.menstruation.R
import com.teltatia.menstruation.ui.base.BaseDialog
import com.teltatia.menstruation.wxApi
import kotlinx.android.synthetic.main.dialog_invite_bottom.view.*

/***
 * 邀请分享
 */
class InviteBottomDialog(context: Context): BaseDialog(context),View.OnClickListener{

    override fun setPaddingWith(): Int {
        return 0
    }

    override fun setContentView(): Int {
        return R.layout.dialog_invite_bottom
    }

    override fun onCreateView(view: View?) {
        // The null check runs first, so isWXAppInstalled is only read on a non-null client.
        if (wxApi != null && wxApi!!.isWXAppInstalled) {
            view!!.iv_invite1?.setImageResource(R.mipmap.share1)
            view.iv_invite2?.setImageResource(R.mipmap.share2)
            view.iv_invite3?.setImageResource(R.mipmap.share3)
            view.iv_invite4?.setImageResource(R.mipmap.share4)
            view.iv_invite5?.setImageResource(R.mipmap.share5)

            view.tv_invite1?.text = "微信邀请"
            view.tv_invite2?.text = "微信群邀请"
            view.tv_invite3?.text = "朋友圈邀请"
            view.tv_invite4?.text = "二维码邀请"
            view.tv_invite5?.text = "面对面邀请"

            view.iv_invite1?.setOnClickListener {
                val bundle = Bundle()
                bundle.putInt("share_type",1)
                listener?.OnDialogClick(it.id, it,bundle)
                CloseDialog()
            }
            view.iv_invite2?.setOnClickListener {
                val bundle = Bundle()
                bundle.putInt("share_type",2)
                listener?.OnDialogClick(it.id, it,bundle)
                CloseDialog()
            }
            view.iv_invite3?.setOnClickListener {
                val bundle = Bundle()
                bundle.putInt("share_type",3)
                listener?.OnDialogClick(it.id, it,bundle)
                CloseDialog()
            }
            view.iv_invite4?.setOnClickListener {
                val bundle = Bundle()
                bundle.putInt("share_type",4)
                listener?.OnDialogClick(it.id, it,bundle)
                CloseDialog()
            }
            view.iv_invite5?.setOnClickListener {
                val bundle = Bundle()
                bundle.putInt("share_type",5)
                listener?.OnDialogClick(it.id, it,bundle)
                CloseDialog()
            }

        }else{
            // Slots 3 to 5 are not touched in this branch, so they keep whatever the layout gives
            // them. Slot 1 here sends share_type 4, not 1.
            view!!.iv_invite1?.setImageResource(R.mipmap.share4)
            view.iv_invite2?.setImageResource(R.mipmap.share5)

            view.tv_invite1?.text = "二维码邀请"
            view.tv_invite2?.text = "面对面邀请"

            view.iv_invite1?.setOnClickListener {
                val bundle = Bundle()
                bundle.putInt("share_type",4)
                listener?.OnDialogClick(it.id, it,bundle)
                CloseDialog()
            }
            view.iv_invite2?.setOnClickListener {
                val bundle = Bundle()
                bundle.putInt("share_type",5)
                listener?.OnDialogClick(it.id, it,bundle)
                CloseDialog()
            }
        }

       view.tv_invite_close?.setOnClickListener(this)
    }

    // Only tv_invite_close is registered with this listener, so the when needs a single branch,
    // and any other id does nothing. A null view throws at v!!.
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.tv_invite_close -> {
                listener?.OnDialogClick(v.id, v,null)
                CloseDialog()
            }
        }
    }


}
