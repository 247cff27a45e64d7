/*
 * Asks the user for a five-star rating and shows the reward amount from the dialog arguments in
 * red. A tap on the rate button is reported to the listener, and then the dialog closes.
 */
package com.teltatia.menstruation.ui.dialog

import android.content.Context
import android.text.Html
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.teltatia.menstruation.R
import com.teltatia.menstruation.ui.base.BaseDialog

class RateDialog(context: Context): BaseDialog(context) {

    override fun setContentView(): Int {
        return R.layout.dialog_rate
    }

    override fun onCreateView(view: View?) {
        setCanceledOnTouchOutside(true)
        // arguments must hold a "reward" string before onCreateView runs; a null Bundle throws at
        // this line.
        val reward = arguments!!.getString("reward")
        view!!.findViewById<TextView>(R.id.tv_rate_content).setText(Html.fromHtml("给经期宝App 五星好评<br>奖你<font color='#FF0000'>"+reward+"金币</font></br>"))
        view.findViewById<Button>(R.id.btn_rate).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (listener!=null){
                    listener!!.OnDialogClick(v!!.id,v,null)
                }
                CloseDialog()
            }

        })
    }

    override fun setPaddingWith(): Int {
        return 0
    }
}
