/*
 * Lets the user pick one of two payment rows, type 1 and type 2, from the global payTypeInfo list,
 * and reports the pick when the pay button is pressed. onCreateView first hides both rows and both
 * check marks. It then shows a row for each listed type and marks either the single entry or, when
 * there are several, the one flagged is_default. curChoosedType is shared by the row handlers,
 * which move the mark and overwrite it. The pay button puts it under "payWay" in a Bundle for
 * listener, then closes.
 */
package com.teltatia.menstruation.ui.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout

import com.teltatia.menstruation.R
import com.teltatia.menstruation.payTypeInfo
import com.teltatia.menstruation.ui.base.BaseDialog

class PayWayDialog(context: Context) : BaseDialog(context) {

    override fun setContentView(): Int {
        return R.layout.dialog_pay_way;
    }

    /**
     * Starts at 1, so a list of two or more entries with no default still sends 1 when the user
     * never taps a row.
     */
    private var curChoosedType = 1// 默认微信支付

    override fun onCreateView(view: View?) {
        view!!.findViewById<ImageView>(R.id.ivWeixinDuigou).visibility = View.GONE
        view.findViewById<ImageView>(R.id.ivZhifubaoDuigou).visibility = View.GONE
        view.findViewById<LinearLayout>(R.id.llWeixinPay).visibility = View.GONE
        view.findViewById<LinearLayout>(R.id.llZhifubaoPay).visibility = View.GONE
        // Read once into a local so the null check holds for the whole block. If payTypeInfo is
        // null, every row stays hidden and no click handler is attached, not even close.
        val payTypes = payTypeInfo
        if (payTypes != null) {
            // A single entry is selected whatever its is_default. For example, [type 2] sets
            // curChoosedType to 2 and shows only the second check mark. A type other than 1 or 2
            // still becomes curChoosedType but marks nothing.
            if (payTypes.size == 1) {
                curChoosedType = payTypes[0].type
                if (payTypes[0].type == 1) {
                    view.findViewById<ImageView>(R.id.ivWeixinDuigou).visibility = View.VISIBLE
                    view.findViewById<ImageView>(R.id.ivZhifubaoDuigou).visibility = View.GONE
                } else if (payTypes[0].type == 2) {
                    view.findViewById<ImageView>(R.id.ivZhifubaoDuigou).visibility = View.VISIBLE
                    view.findViewById<ImageView>(R.id.ivWeixinDuigou).visibility = View.GONE
                }
            }
            for (i in payTypes.indices) {
                if (payTypes[i].type == 1) {
                    view.findViewById<LinearLayout>(R.id.llWeixinPay).visibility = View.VISIBLE
                } else if (payTypes[i].type == 2) {
                    view.findViewById<LinearLayout>(R.id.llZhifubaoPay).visibility = View.VISIBLE
                }
                // With two or more entries, only is_default decides. If several are flagged, the
                // last one wins. If none is, curChoosedType stays 1 and no check mark shows,
                // though both rows are visible.
                if (payTypes.size >= 2) {
                    if (payTypes[i].is_default) {
                        curChoosedType = payTypes[i].type
                        if (payTypes[i].type == 1) {
                            view.findViewById<ImageView>(R.id.ivWeixinDuigou).visibility = View.VISIBLE
                            view.findViewById<ImageView>(R.id.ivZhifubaoDuigou).visibility = View.GONE
                        } else if (payTypes[i].type == 2) {
                            view.findViewById<ImageView>(R.id.ivZhifubaoDuigou).visibility = View.VISIBLE
                            view.findViewById<ImageView>(R.id.ivWeixinDuigou).visibility = View.GONE
                        }
                    }
                }
            }

            view.findViewById<LinearLayout>(R.id.llWeixinPay).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    view.findViewById<ImageView>(R.id.ivWeixinDuigou).visibility = View.VISIBLE
                    view.findViewById<ImageView>(R.id.ivZhifubaoDuigou).visibility = View.GONE
                    curChoosedType = 1
                }
            })

            view.findViewById<LinearLayout>(R.id.llZhifubaoPay).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    view.findViewById<ImageView>(R.id.ivZhifubaoDuigou).visibility = View.VISIBLE
                    view.findViewById<ImageView>(R.id.ivWeixinDuigou).visibility = View.GONE
                    curChoosedType = 2
                }
            })

            view.findViewById<ImageView>(R.id.ivPayWayClose).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    CloseDialog()
                }
            })

            view.findViewById<Button>(R.id.btnPay).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val bundle = Bundle()
                    bundle.putInt("payWay", curChoosedType)
                    listener?.OnDialogClick(v.id, v, bundle)
                    CloseDialog()
                }
            })

        }


    }

    override fun setPaddingWith(): Int {
        return 0
    }

}
