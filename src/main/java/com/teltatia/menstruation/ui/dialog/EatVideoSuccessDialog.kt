/*
 * Shows a reward-doubled result that outside touches do not cancel. onCreateView looks up the
 * title, content, button and close views and fills each one only when it is found. The content is
 * rendered as HTML with an inline coin icon, whose img source is a resource id written into the
 * markup and turned back into a Drawable by imageGetter. Both the button and the underlined close
 * text only call CloseDialog, and nothing here calls the listener.
 */
package com.teltatia.menstruation.ui.dialog

import android.content.Context
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.Html
import android.view.View
import android.widget.TextView

import com.teltatia.menstruation.R
import com.teltatia.menstruation.ui.base.BaseDialog

class EatVideoSuccessDialog(context: Context) : BaseDialog(context) {
    private var tv_eat_video_btn: TextView?=null
    private var tv_close: TextView?=null
    override fun setPaddingWith(): Int {
        return 0
    }

    override fun setContentView(): Int {
        return R.layout.dialog_eat_video_success
    }

    override fun onCreateView(view: View?) {
        setCanceledOnTouchOutside(false)
        val arguments = arguments
        val get_gold_coin = arguments?.getString("get_gold_coin")
        val get_about_money = arguments?.getString("get_about_money")
        tv_eat_video_btn = view!!.findViewById(R.id.tv_eat_video_btn)
        tv_close = view.findViewById(R.id.tv_close)
        // The img source is a drawable resource id, resolved here
        val imageGetter = object : Html.ImageGetter {
            override fun getDrawable(source: String): Drawable {
                // The src is the decimal form of R.mipmap.coin_icon4 from the markup below, so
                // parseInt yields that id. A non-numeric src would throw NumberFormatException.
                val resId = Integer.parseInt(source)
                val drawable = mContext.resources.getDrawable(resId)
                // The bounds shift the image 5 px to the right and add 5 px of height; a 40×40
                // drawable gets bounds (5, 0, 45, 45).
                drawable.setBounds(5, 0, drawable.intrinsicWidth + 5, drawable.intrinsicHeight + 5)
                return drawable
            }
        }
        val tv_eat_video_title = view.findViewById<View>(R.id.tv_eat_video_title) as TextView?
        if (null != tv_eat_video_title) {
            tv_eat_video_title.text = "红包翻倍"
        }
        if (null != tv_eat_video_title) {
            tv_eat_video_title.visibility=View.VISIBLE
        }
        val tv_eat_video_content = view.findViewById<View>(R.id.tv_eat_video_content) as TextView?
        if (null != tv_eat_video_content) {
            // The coin count and money amount share one red span, e.g. "120≈￥0.12元"; missing
            // arguments print as null.
            tv_eat_video_content.text = Html.fromHtml("本次打卡成功，共获得<img src='${R.mipmap.coin_icon4}'/><font color='#EE0000'>"+get_gold_coin+"≈￥"+get_about_money+"元</font>", imageGetter, null)
        }
        if (null != tv_eat_video_content) {
            tv_eat_video_content.visibility=View.VISIBLE
        }
        if (null != tv_eat_video_btn) {
            tv_eat_video_btn!!.text = "立即领取"
        }
        if (null != tv_eat_video_btn) {
            tv_eat_video_btn!!.visibility=View.VISIBLE
        }
        tv_eat_video_btn?.setOnClickListener {
            CloseDialog()
        }
        tv_close?.paintFlags = Paint.UNDERLINE_TEXT_FLAG
        tv_close?.setOnClickListener { CloseDialog() }
    }
}
