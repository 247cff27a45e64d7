/*
 * Shows a centered dialog with a title and two buttons, whose texts come from the "title",
 * "leftButton" and "rightButton" argument strings. The left button only closes. The right button
 * reports its click to listener with a null bundle, then closes. onCreateView throws a
 * NullPointerException at the !! if arguments is not set before the view is built.
 */
package com.teltatia.menstruation.ui.dialog

import android.content.Context
import android.view.View
import android.widget.TextView

import com.teltatia.menstruation.R
import com.teltatia.menstruation.ui.base.BaseDialog
import com.teltatia.menstruation.ui.base.BaseDialog.POSTOPTION.CENTER

/**
 * 有两个按钮的弹框
 */
class MultipleDialog(context: Context) : BaseDialog(context), View.OnClickListener {

    override fun setContentView(): Int {
        return R.layout.dialog_multiple;
    }

    override fun onCreateView(view: View?) {
        setGravity(CENTER)
        val bundle = arguments
        val title = bundle!!.getString("title")
        val leftButton = bundle.getString("leftButton")
        val rightButton = bundle.getString("rightButton")
        view!!.findViewById<TextView>(R.id.tv_title)?.setText(title)
        view.findViewById<TextView>(R.id.tv_left)?.setText(leftButton)
        view.findViewById<TextView>(R.id.tv_right)?.setText(rightButton)
        view.findViewById<TextView>(R.id.tv_left)?.setOnClickListener(this)
        view.findViewById<TextView>(R.id.tv_right)?.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // A left tap sends no callback, so the listener hears only of right-button presses.
            R.id.tv_left -> CloseDialog()

            R.id.tv_right -> {
                listener?.OnDialogClick(v.id, v, null)
                CloseDialog()
            }
        }
    }

    override fun setPaddingWith(): Int {
        return 15
    }
}
