/*
 * A general-purpose dialog with a title, HTML content and up to two buttons, each hidden when its
 * argument is empty or missing. Both buttons go through onClick, which returns the clicked id plus
 * a Bundle holding "type" and, when it was passed, "position", and then calls CloseDialog.
 * showCloseText, showBtnAnim and showBtn2Anim use the views and strings stored by onCreateView, so
 * they must be called after it; before that, the ?. calls and the empty-string checks make them do
 * nothing.
 */
package com.teltatia.menstruation.ui.dialog

import android.content.Context
import android.graphics.Paint
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextView
import com.teltatia.menstruation.R
import com.teltatia.menstruation.ui.base.BaseDialog

class CommonUseDialog(context: Context) :
    BaseDialog(context), View.OnClickListener {
    /**
     * type is echoed back unchanged on click; position uses -1 to mean the caller did not pass
     * one.
     */
    private var type = 0
    private var position = 0

    private var commonTitle: String? = ""
    private var commonContent: String? = ""
    private var commonBtn: String? = ""
    private var commonBtn2: String? = ""

    /**
     * Stored as fields rather than locals so the show* methods can reach them after onCreateView
     * has returned.
     */
    private var tv_btn: TextView? = null
    private var tv_close: TextView? = null
    private var tv_btn2: TextView? = null

    override fun setContentView(): Int {
        return R.layout.dialog_common_use
    }

    override fun setPaddingWith(): Int {
        return 0
    }

    override fun onCreateView(view: View?) {
        // Touches outside do not dismiss the dialog; only the buttons and the link added by
        // showCloseText close it.
        setCanceledOnTouchOutside(false)
        commonTitle = arguments!!.getString("commonTitle", "")
        commonContent = arguments!!.getString("commonContent", "")
        commonBtn = arguments!!.getString("commonBtn", "")
        commonBtn2 = arguments!!.getString("commonBtn2", "")
        type = arguments!!.getInt("type", 0)
        val tv_title = view!!.findViewById<TextView>(R.id.tv_common_title)
        val tv_content = view.findViewById<TextView>(R.id.tv_common_content)
        tv_btn = view.findViewById<TextView>(R.id.tv_btn)
        tv_btn2 = view.findViewById(R.id.tv_btn2)
        tv_close = view.findViewById(R.id.tv_close)
        tv_title?.text = commonTitle
        // An empty or missing title uses GONE, so the view takes no space and the layout closes up
        // around it.
        tv_title?.setVisibility(if (TextUtils.isEmpty(commonTitle)) View.GONE else View.VISIBLE)

        // Content is parsed as HTML, so callers may pass markup such as font tags or line breaks.
        tv_content?.text = Html.fromHtml(commonContent)
        tv_content?.setVisibility(if (TextUtils.isEmpty(commonContent)) View.GONE else View.VISIBLE)

        tv_btn?.text = commonBtn
        tv_btn?.setVisibility(if (TextUtils.isEmpty(commonBtn)) View.GONE else View.VISIBLE)

        tv_btn2?.text = commonBtn2
        tv_btn2?.setVisibility(if (TextUtils.isEmpty(commonBtn2)) View.GONE else View.VISIBLE)

        // Only visible buttons get a click listener, so a hidden button can never send a callback.
        if (!TextUtils.isEmpty(commonBtn)) tv_btn?.setOnClickListener(this)

        if (!TextUtils.isEmpty(commonBtn2)) tv_btn2?.setOnClickListener(this)

        // Defaults to -1 when missing; a caller that passes -1 explicitly looks the same as one
        // that passes nothing.
        position = arguments!!.getInt("position", -1)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.tv_btn, R.id.tv_btn2 -> {
                val bundle = Bundle()
                bundle.putInt("type", type)
                // For example, type 2 with position 3 sends both keys, while a missing position
                // sends only type, so the receiver must check for the key.
                if (position != -1) {
                    bundle.putInt("position", position)
                }
                // The view id tells the listener which of the two buttons was pressed, since both
                // send the same Bundle.
                listener?.OnDialogClick(view.id, view, bundle)
                CloseDialog()
            }
        }
    }

    /**
     * Reveals the underlined close link, which calls CloseDialog without notifying the listener.
     */
    fun showCloseText() {
        tv_close?.visibility = View.VISIBLE
        tv_close?.paintFlags = Paint.UNDERLINE_TEXT_FLAG
        tv_close?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                CloseDialog()
            }
        })
    }

    /**
     * Skips the animation when commonBtn is empty, which covers a hidden button and calls made
     * before onCreateView has run.
     */
    fun showBtnAnim() {
        if (!TextUtils.isEmpty(commonBtn)) {
            val shareAnimation: Animation = AnimationUtils.loadAnimation(
                mContext,
                R.anim.btn_scale_anim
            )
            tv_btn?.animation = shareAnimation
        }
    }

    /**
     * Same rule as showBtnAnim, but for the second button and commonBtn2.
     */
    fun showBtn2Anim() {
        if (!TextUtils.isEmpty(commonBtn2)) {
            val shareAnimation: Animation = AnimationUtils.loadAnimation(
                mContext,
                R.anim.btn_scale_anim
            )
            tv_btn2?.animation = shareAnimation
        }
    }
}
