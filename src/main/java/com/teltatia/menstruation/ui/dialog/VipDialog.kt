/*
 * Shows the VIP offer dialog. It reads a title and a limit note from its arguments, and it renders
 * a fixed HTML benefit list with inline coin icons. The upgrade button carries the title, runs a
 * scale animation, reports its click to the shared listener and then closes. The underlined close
 * text only closes. The arguments must be set before onCreateView runs.
 */
package com.teltatia.menstruation.ui.dialog

import android.content.Context
import android.graphics.Paint
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.TextView
import com.teltatia.menstruation.R
import com.teltatia.menstruation.ui.base.BaseDialog

class VipDialog(context: Context) : BaseDialog(context) {

    private var title: String? = null
    private var limit_desc: String? = null


    override fun setContentView(): Int {
        return R.layout.dialog_vip
    }

    override fun onCreateView(view: View?) {
        val args = arguments!!
        // The empty-string defaults give a missing key the value "", so the button and the limit
        // line get empty text instead of null.
        title = args.getString("title", "")
        limit_desc = args.getString("limit_desc", "")
        // the src of each <img> is a drawable resource id
        val imgGetter = Html.ImageGetter { source ->
            val id = Integer.parseInt(source)
            val drawable = mContext.resources.getDrawable(id)
            // The bounds run from x=5 to the intrinsic width, so a 40-pixel-wide icon gets a
            // 35-pixel box that starts 5 pixels in.
            drawable.setBounds(5, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            drawable
        }
        // Each img src is the numeric value of R.mipmap.coin_icon2 placed into the string by a
        // template. The getter above turns it back into an int with parseInt.
        val text = "1、0.2元秒杀商品专区，VIP专享0元免费拿，不限购，不限秒杀，每次节省￥0.2元，全年轻松可省<big><font color='#E7CCA8'>￥365元</font></big>" +
                "<br>2、0.2元秒杀专区、今日上新专区、补贴专区，所有商品购买页，每天第一单购物返现，VIP翻三倍，每次多奖<img src='${R.mipmap.coin_icon2}'/>2000，全年可得<big><font color='#E7CCA8'><img src='${R.mipmap.coin_icon2}'/>1460000≈￥146元</font></big></br>" +
                "<br>3、VIP特价专区只限VIP购买，全国免邮，全场1折起，同时享购物返现，每天第一单奖<img src='${R.mipmap.coin_icon2}'/>3000，全年购物省钱又赚钱，价值<big><font color='#E7CCA8'>3798元</font></big></br>" +
                "<br>4、VIP会员每日签到翻三倍，全年可得<img src='${R.mipmap.coin_icon2}'/>15600，全年签到赚<big><font color='#E7CCA8'>￥1.56元</font></big></br>" +
                "<br>5、VIP会员全天早餐、午餐、晚餐、夜宵按时吃饭打卡健康生活，奖励翻三倍，全年可赚<img src='${R.mipmap.coin_icon2}'/><big><font color='#E7CCA8'>175200≈￥17.52元</font></big></br>" +
                "<br>6、VIP会员做看视频任务奖励翻三倍，全年可赚<img src='${R.mipmap.coin_icon2}'/><big><font color='#E7CCA8'>262800≈￥26.28元</font></big>。" +
                "</br><br>7、VIP会员专享一对一客户服务</br>" +
                "<br>8、VIP会员提现没有限制，不限次数，不看广告</br>" +
                "<br>9、VIP会员按时吃饭打卡、签到打卡没有广告，不看视频</br>"

        view!!.findViewById<TextView>(R.id.tvContent).text =Html.fromHtml(text, imgGetter,null)

        view.findViewById<TextView>(R.id.tvClose).paintFlags = Paint.UNDERLINE_TEXT_FLAG //下划线
        view.findViewById<TextView>(R.id.tvVipLimit).text = limit_desc
        // TextUtils.isEmpty is true for both null and "", so the limit line is removed from the
        // layout whenever no description was passed.
        view.findViewById<TextView>(R.id.tvVipLimit).visibility = if (!TextUtils.isEmpty(limit_desc)) View.VISIBLE else View.GONE
        view.findViewById<Button>(R.id.btnVip).text = title
        val animation = AnimationUtils.loadAnimation(mContext, R.anim.btn_scale_anim)
        view.findViewById<Button>(R.id.btnVip).setAnimation(animation)
        view.findViewById<TextView>(R.id.tvClose).setOnClickListener {
            CloseDialog()
        }
        // The listener receives the button's id and view, so a shared handler can tell which
        // control fired. The dialog closes after the callback.
        view.findViewById<Button>(R.id.btnVip).setOnClickListener {
            listener?.OnDialogClick(it.id, it, null)
            CloseDialog()
        }
    }

    override fun setPaddingWith(): Int {
        return 0
    }


}
