/*
 * Shows an image, loaded by URL from the "img" argument, above a "title" text; touching outside
 * does not dismiss it. Tapping the image or the underlined close text only closes it. The save
 * text first passes its own view to the listener with no Bundle, so the caller acts on the view
 * id.
 */
package com.teltatia.menstruation.ui.dialog

import android.content.Context
import android.graphics.Paint
import android.view.View
import com.teltatia.menstruation.R
import com.teltatia.menstruation.ui.base.BaseDialog
import com.teltatia.menstruation.utils.GlideImageLoader
import kotlinx.android.synthetic.main.dialog_image_show.view.*

class ImageShowDialog(context: Context): BaseDialog(context) {
    override fun setContentView(): Int {
        return R.layout.dialog_image_show
    }

    override fun setPaddingWith(): Int {
        return 0
    }

    override fun onCreateView(view: View?) {
        setCanceledOnTouchOutside(false)

        //设置显示数据
        val img = arguments!!.getString("img")
        val title = arguments!!.getString("title")

        // With no image URL the loader is skipped, and the image view keeps its layout default.
        if (img != null) {
            GlideImageLoader().displayImage(mContext, img, view!!.ivImg)
        }
        view!!.ivImg.setOnClickListener {
            CloseDialog()
        }

        view.tvTitle.text = title
        view.tvClose.paintFlags = Paint.UNDERLINE_TEXT_FLAG
        view.tvSaveAlbum.setOnClickListener {
            listener?.OnDialogClick(it.id, it, null)
            CloseDialog()
        }
        view.tvClose.setOnClickListener {
            CloseDialog()
        }
    }
}
