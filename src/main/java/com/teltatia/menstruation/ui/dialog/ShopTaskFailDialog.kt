/*
 * Reports a failed shop task with two ways out. The action button forwards its own id and view to
 * the listener and then closes. The close icon only closes, so the listener hears nothing from
 * that path.
 */
package com.teltatia.menstruation.ui.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.teltatia.menstruation.R
import com.teltatia.menstruation.ui.base.BaseDialog

class ShopTaskFailDialog(context: Context): BaseDialog(context) {
    override fun setContentView(): Int {
        return R.layout.dialog_shop_task_fail
    }

    override fun onCreateView(view: View?) {
        view!!.findViewById<TextView>(R.id.tvTaskFailBtn).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The dialog still closes when no listener is set.
                listener?.OnDialogClick(v!!.id,v,null)
                CloseDialog()
            }

        })
        view.findViewById<ImageView>(R.id.ivClose).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                CloseDialog()
            }

        })
    }

    override fun setPaddingWith(): Int {
        return 0
    }
}
