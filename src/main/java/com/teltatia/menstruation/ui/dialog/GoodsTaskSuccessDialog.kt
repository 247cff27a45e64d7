/*
 * Shows a reward notice whose amount comes from the "commonContent" argument and is placed after a
 * fixed prefix in the reward text, with a fixed hint line below; the button only closes the
 * dialog.
 */
package com.teltatia.menstruation.ui.dialog

import android.content.Context
import android.view.View
import com.teltatia.menstruation.R
import com.teltatia.menstruation.ui.base.BaseDialog
import kotlinx.android.synthetic.main.dialog_goods_task_success.view.*

class GoodsTaskSuccessDialog(context: Context) : BaseDialog(context) {

    private var commonContent: String? = null

    override fun setContentView(): Int {
        return R.layout.dialog_goods_task_success
    }

    override fun setPaddingWith(): Int {
        return 0
    }

    protected override fun onCreateView(view: View?) {
        // A missing key yields an empty string, so the reward line still renders, just with no
        // amount after the prefix.
        commonContent = arguments!!.getString("commonContent", "")

        view!!.tvTaskSuccessReward.text = "金币+$commonContent"
        view.tvTaskSuccessHint.text = "可提现哦！每天第1单都有"
        view.ivTaskSuccessBtn.setOnClickListener {
            CloseDialog()
        }

    }

}
