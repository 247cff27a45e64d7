/*
 * Shows a daily red-packet dialog built from its arguments bundle. A ViewFlipper gets one text
 * item per "red_list" string, and two packet slots are filled from the first two RedInfoBean
 * entries of "red_info". onCreateView fills the slots through updateRedInfo and uses both packets'
 * status to choose between the withdraw area and the two share buttons. It then registers the
 * dialog itself as the click listener. onClick passes the three action views to the dialog's
 * listener and then calls CloseDialog, while the close text only closes.
 */
package com.teltatia.menstruation.ui.dialog

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ViewFlipper

import com.teltatia.menstruation.R
import com.teltatia.menstruation.data.RedInfoBean
import com.teltatia.menstruation.ui.base.BaseDialog

import java.util.ArrayList

class DailyRedpackageDialog(context: Context) : BaseDialog(context), View.OnClickListener {

    override fun setPaddingWith(): Int {
        return 0
    }

    override fun setContentView(): Int {
        return R.layout.dialog_daily_redpackage
    }

    override fun onCreateView(view: View?) {
        setCanceledOnTouchOutside(false)
        // arguments must be set before onCreateView runs. A null bundle throws here, and a missing
        // "red_info" value makes the non-null cast on the next line throw.
        val arguments = arguments!!
        val redList = arguments.getStringArrayList("red_list")
        var redInfoList = arguments.getSerializable("red_info") as ArrayList<RedInfoBean>
        // Clears the flipper first so it holds exactly one child per red_list string; an absent or
        // empty list leaves it empty.
        view!!.findViewById<ViewFlipper>(R.id.vf).removeAllViews()
        if (redList != null && redList.size > 0) {
            for (redText in redList) {
                val flipperItem: View = LayoutInflater.from(mContext).inflate(R.layout.text_view, null)
                val tvFlipperContent = flipperItem.findViewById<View>(R.id.tv_view_flipper_content) as TextView
                tvFlipperContent.text = redText
                view.findViewById<ViewFlipper>(R.id.vf).addView(flipperItem)
            }
        }
        // The slots are filled only when there are at least two entries, and entries past index 1
        // are ignored. With fewer than two, the slots and buttons keep their layout state.
        if (redInfoList != null && redInfoList.size > 1) {
            val bean = redInfoList[0]
            val moneyBg1 = view.findViewById<ImageView>(R.id.moneyBg1)
            val money1 = view.findViewById<TextView>(R.id.money1)
            val randomMoney1 = view.findViewById<TextView>(R.id.randomMoney1)
            val daijiesuo1 = view.findViewById<TextView>(R.id.tvDaijiesuo1)
            updateRedInfo(bean, moneyBg1, money1, randomMoney1, daijiesuo1)
            val bean1 = redInfoList[1]
            val moneyBg = view.findViewById<ImageView>(R.id.moneyBg2)
            val redMoney=view.findViewById<TextView>(R.id.money2)
            val redRange=view.findViewById<TextView>(R.id.randomMoney2)
            val daijiesuo=view.findViewById<TextView>(R.id.tvDaijiesuo2)
            updateRedInfo(bean1, moneyBg,redMoney,redRange, daijiesuo )

            // Withdraw is offered only when both packets have status 1. For example, statuses 1
            // and 0 hide rlWithdraw and show both share buttons.
            if (redInfoList[0].status == 1 && redInfoList[1].status == 1) {
                view.findViewById<RelativeLayout>(R.id.rlWithdraw).visibility = View.VISIBLE
                view.findViewById<Button>(R.id.btnShareFriend).visibility = View.GONE
                view.findViewById<Button>(R.id.faceToFaceShare).visibility = View.GONE
            } else {
                view.findViewById<RelativeLayout>(R.id.rlWithdraw).visibility = View.GONE
                view.findViewById<Button>(R.id.btnShareFriend).visibility = View.VISIBLE
                view.findViewById<Button>(R.id.faceToFaceShare).visibility = View.VISIBLE
            }
        }
        view.findViewById<TextView>(R.id.tvClose).paintFlags = Paint.UNDERLINE_TEXT_FLAG

        view.findViewById<TextView>(R.id.tvClose).setOnClickListener(this)
        view.findViewById<Button>(R.id.btnShareFriend).setOnClickListener(this)
        view.findViewById<Button>(R.id.faceToFaceShare).setOnClickListener(this)
        view.findViewById<RelativeLayout>(R.id.rlWithdraw).setOnClickListener(this)
    }

    /**
     * Maps one packet's status onto its slot. Status 0 shows the daijiesuo image and label with
     * the amount hidden, and status 1 shows the yicun image with red_money as text. Any other
     * status leaves the image and visibility untouched, but red_range is written in every case.
     */
    private fun updateRedInfo(redInfoBean: RedInfoBean, moneyBg: ImageView, money: TextView, randomMoney: TextView, daijiesuo: TextView) {
        val status = redInfoBean.status
        val redMoney = redInfoBean.red_money
        val redRange= redInfoBean.red_range
        if (status == 0) {
            moneyBg.setImageResource(R.mipmap.daijiesuo)
            money.visibility=View.GONE
            daijiesuo.visibility = View.VISIBLE
        } else if (status == 1) {
            moneyBg.setImageResource(R.mipmap.yicun)
            money.visibility = View.VISIBLE
            money.text = redMoney.toString()
            daijiesuo.visibility = View.GONE
        }
        randomMoney.text = redRange
    }

    /**
     * The three action views report their id and view to the listener with no bundle, then close.
     * tvClose closes without notifying, and any other id does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnShareFriend, R.id.faceToFaceShare, R.id.rlWithdraw -> {
                if (listener != null)
                        listener?.OnDialogClick(v.id, v, null)
                CloseDialog()
            }
            R.id.tvClose -> CloseDialog()
        }
    }
}
