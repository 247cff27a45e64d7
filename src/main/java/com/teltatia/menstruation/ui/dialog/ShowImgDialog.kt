/*
 * Full-screen image viewer: it loads the "picUrl" argument into a zoomable PhotoView, closes on a
 * tap of the image or the back icon, and, when "canDelete" is set, shows a delete control that
 * hands the URL back through listener before closing.
 */
package com.teltatia.menstruation.ui.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.github.chrisbanes.photoview.PhotoView
import com.teltatia.menstruation.R
import com.teltatia.menstruation.ui.base.BaseDialog
import com.teltatia.menstruation.utils.GlideImageLoader

class ShowImgDialog(context: Context) : BaseDialog(context) {

    override fun setContentView(): Int {
        return R.layout.dialog_show_img
    }

    override fun setPaddingWith(): Int {
        return 0
    }

    override fun onCreateView(mView: View?) {
        // canDelete stays a nullable Boolean when arguments is null, so the later == true check
        // treats a missing bundle as not deletable.
        val canDelete = arguments?.getBoolean("canDelete", false)
        val pictureUrl = arguments?.getString("picUrl")
        if (pictureUrl != null) {
            GlideImageLoader().displayImage(mContext, pictureUrl, mView!!.findViewById(R.id.pv))
        }
        mView!!.findViewById<PhotoView?>(R.id.pv)?.setOnClickListener { CloseDialog() }

        mView.findViewById<RelativeLayout>(R.id.rlDelete).visibility =
            if (canDelete == true) View.VISIBLE else View.GONE
        mView.findViewById<TextView>(R.id.tvDelete).setOnClickListener {
            // The URL goes back in a new bundle so the listener knows which picture to act on;
            // with no "picUrl" argument it is sent as null.
            val bundle = Bundle()
            bundle.putString("picUrl", pictureUrl)
            listener?.OnDialogClick(it.id, it, bundle)
            CloseDialog()
        }
        mView.findViewById<ImageView>(R.id.ivBack).setOnClickListener { CloseDialog() }

    }
}
