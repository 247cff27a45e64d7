/*
 * Shows a VIP upsell with a fixed HTML message, a pulsing upgrade button captioned from
 * "button_title", and an optional limited-time line from "limit_desc". onCreateView reads the
 * arguments, fills the views and routes both controls to onClick. The upgrade button forwards its
 * click to the listener and then calls CloseDialog, while the underlined close link only calls
 * CloseDialog. Building the view requires non-null arguments and non-null data from
 * UserInfoUtils.getLoginData(), since both are dereferenced with !!.
 */
package com.teltatia.menstruation.ui.dialog

import android.content.Context
import android.graphics.Paint
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.TextView
import com.teltatia.menstruation.R
import com.teltatia.menstruation.ui.base.BaseDialog
import com.teltatia.menstruation.utils.UserInfoUtils

class BuyVipDialog(context : Context) : BaseDialog(context), View.OnClickListener {
    override fun setContentView(): Int {
      return R.layout.dialog_buy_vip
    }

    override fun setPaddingWith(): Int {
        return 0;
    }

    override fun onCreateView(view: View?) {
         // A missing key yields an empty string rather than null, which the TextUtils.isEmpty
         // check below depends on.
         var buttonTitle = arguments!!.getString("button_title","")
         var limitTime = arguments!!.getString("limit_desc","")

        view!!.findViewById<TextView>(R.id.tvClose).paintFlags = Paint.UNDERLINE_TEXT_FLAG
        view.findViewById<TextView>(R.id.tvClose).setOnClickListener(this)
        // Html.fromHtml turns the font tag into a color span, so only the second half of the
        // sentence is drawn in the given color.
        view.findViewById<TextView>(R.id.tvContent).text = Html.fromHtml("特价专区，只限VIP购买，不限次数，" +
                "<font color='#E60000'>特惠1-5折，每年多赚3798元商品</font>")

        view.findViewById<TextView>(R.id.btnUpgradeVip).text = buttonTitle

        val shareAnimation = AnimationUtils.loadAnimation(mContext,
                R.anim.btn_scale_anim)
        // The scale animation from btn_scale_anim starts as soon as the view is built, without
        // waiting for any user action.
        view.findViewById<TextView>(R.id.btnUpgradeVip).startAnimation(shareAnimation) //开始动画


        // The limit line shows only when the user is not VIP and limitTime has text; for example,
        // a VIP user with a non-empty limitTime still sees it hidden.
        if (UserInfoUtils.getLoginData()!!.is_vip ||TextUtils.isEmpty(limitTime)){
            view.findViewById<TextView>(R.id.tvLimitTime).visibility = View.GONE
        }else {
            view.findViewById<TextView>(R.id.tvLimitTime).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.tvLimitTime).text = limitTime
        }

        view.findViewById<TextView>(R.id.btnUpgradeVip).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnUpgradeVip->{
                listener?.OnDialogClick(v.id, v, null)
                this.CloseDialog()
            }

            R.id.tvClose->{
                this.CloseDialog()
            }
        }
    }

}
