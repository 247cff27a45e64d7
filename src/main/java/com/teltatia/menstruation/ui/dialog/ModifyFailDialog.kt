/*
 * Shows a simple notice dialog whose only wired control closes it.
 */
package com.teltatia.menstruation.ui.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.teltatia.menstruation.R
import com.teltatia.menstruation.ui.base.BaseDialog

class ModifyFailDialog(context: Context):BaseDialog(context) {

    override fun onCreateView(view: View?) {
        // Pressing tvModifyFailBtn closes the dialog and notifies no listener.
        view!!.findViewById<TextView>(R.id.tvModifyFailBtn)?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                CloseDialog()
            }
        })
    }

    override fun setContentView(): Int {
        return R.layout.dialog_modify_fail
    }

    override fun setPaddingWith(): Int {
        return 0
    }


}
