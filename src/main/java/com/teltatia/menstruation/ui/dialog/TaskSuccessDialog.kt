/*
 * Task reward dialog: it shows a title and HTML reward text from arguments, plus a balance line
 * whose inline coin icon comes from an <img> tag resolved through a local Html.ImageGetter. Its
 * button only closes the dialog.
 */
package com.teltatia.menstruation.ui.dialog

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Html
import android.view.View
import android.widget.TextView

import com.teltatia.menstruation.R
import com.teltatia.menstruation.ui.base.BaseDialog
import com.teltatia.menstruation.utils.UserInfoUtils

class TaskSuccessDialog(context: Context) : BaseDialog(context) {
    private var commonTitle: String? = null
    private var commonContent: String? = null

    override fun setContentView(): Int {
        return R.layout.dialog_task_success
    }

    override fun setPaddingWith(): Int {
        return 0
    }

    override fun onCreateView(mView: View?) {
        commonTitle = arguments!!.getString("commonTitle", "")
        commonContent = arguments!!.getString("commonContent", "")

        val imgGetter: Html.ImageGetter = object : Html.ImageGetter {
            @SuppressWarnings("deprecation")
            override fun getDrawable(source: String): Drawable {

                // The tag's src is a resource id written as a number (built for tv_my_gold below),
                // so it is parsed back to an Int; any other src makes toInt throw.
                val id: Int = source.toInt()
                val drawable: Drawable = mContext.resources.getDrawable(id)
                // The left bound is 5 and the right bound stays at the intrinsic width, so an icon
                // 40 px wide is drawn 35 px wide.
                drawable.setBounds(
                    5, 0, drawable
                        .intrinsicWidth, drawable.intrinsicHeight
                )
                return drawable
            }
        }

        mView!!.findViewById<TextView>(R.id.tv_title).text = commonTitle
        mView.findViewById<TextView>(R.id.tv_reward).text = Html.fromHtml(commonContent)
        // If loginData is null, the ?. calls yield null and toString puts the text "null" in both
        // amounts.
        mView.findViewById<TextView>(R.id.tv_my_gold).text =
            Html.fromHtml("我的余额<img src='${R.mipmap.coin_icon5}'/>" + UserInfoUtils.loginData?.gold_coin.toString() + "≈￥" + UserInfoUtils.loginData?.about_money.toString() + "元",
                imgGetter,
                null)

        mView.findViewById<TextView>(R.id.tv_btn).setOnClickListener { CloseDialog() }
    }
}
