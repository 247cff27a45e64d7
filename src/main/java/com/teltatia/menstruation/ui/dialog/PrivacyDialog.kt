/*
 * Shows a consent dialog with four tappable document titles in its body text and two buttons,
 * agree and do-not-agree. onCreateView finds each title by searching for the next 《 after the
 * previous title's end. It attaches a ClickableSpan to each title that reports to the BaseDialog
 * listener with a Bundle whose "type" is 1 or 2. Button taps go through onClick, which forwards
 * the tapped view to the same listener.
 */
package com.teltatia.menstruation.ui.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.teltatia.menstruation.R
import com.teltatia.menstruation.ui.base.BaseDialog

class PrivacyDialog(context: Context): BaseDialog(context), View.OnClickListener {


    override fun setContentView(): Int {
        return R.layout.dialog_privacy
    }

    @SuppressLint("ResourceAsColor")
    override fun onCreateView(view: View?) {
        // Outside touches do not dismiss the dialog; in this class only the agree button calls
        // CloseDialog.
        setCanceledOnTouchOutside(false)
        // The text must keep four 《 marks in the order 《用户协议》, 《隐私政策》, 《用户协议》, 《隐私政策》, because the
        // span search below relies on that order.
        val content= "经期宝非常重视您的个人信息安全和隐私保护。我们在《用户协议》和《隐私政策》描述了我们如何收集、使用，存储和分享用户的" +
                "个人信息,这些内容包括但不限于:我们收集的信息范围，使用用途;我们如何保护用户的个人信息安全;您对您的个人信息享有的权利等。" +
                "如果您继续使用我们的服务,表明您理解并接受我们《用户协议》和《隐私政策》的全部内容。"
        val start1 = content.indexOf("《", startIndex = 0, ignoreCase = false)
        // Both titles are six characters including brackets, so this one length fits every span; a
        // 《 at index k gives a span from k until k+6.
        val end1 = start1 + "《隐私政策》".length
        val builder = SpannableStringBuilder(content)
        // First title, 《用户协议》: a tap sends type 1 together with tv_content and its id, and does
        // nothing when no listener is set.
        val clickSpan1 = object : ClickableSpan(){
            override fun onClick(widget: View) {
                val bundle = Bundle()
                bundle.putInt("type",1)
                listener?.OnDialogClick(view!!.findViewById<TextView>(R.id.tv_content).id,view!!.findViewById<TextView>(R.id.tv_content),bundle)
            }

            // Drops the default link underline and paints the title main_pink after the superclass
            // applies link styling.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
                ds.color = mContext.resources.getColor(R.color.main_pink)
            }

        }
        builder.setSpan(clickSpan1,
            start1,
            end1,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )

        // Starting the search at end1 skips the first title, and each later search starts at the
        // previous end in the same way.
        val start2 = content.indexOf("《", end1, ignoreCase = false)
        val end2 = start2 + "《隐私政策》".length
        // Second title, 《隐私政策》, sends type 2; the third and fourth spans repeat this, with types 1
        // and 2 alternating.
        val clickSpan2 = object : ClickableSpan(){
            override fun onClick(widget: View) {
                if (listener!=null){
                    val bundle = Bundle()
                    bundle.putInt("type",2)
                    listener!!.OnDialogClick(view!!.findViewById<TextView>(R.id.tv_content).id,view!!.findViewById<TextView>(R.id.tv_content),bundle)
                }
            }
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
                ds.color = mContext.resources.getColor(R.color.main_pink)
            }
        }
        builder.setSpan(clickSpan2,
            start2,
            end2,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )

        val start3 = content.indexOf("《", end2, ignoreCase = false)
        val end3 = start3 + "《隐私政策》".length
        val clickSpan3 = object : ClickableSpan(){
            override fun onClick(widget: View) {
                if (listener!=null){
                    val bundle = Bundle()
                    bundle.putInt("type",1)
                    listener!!.OnDialogClick(view!!.findViewById<TextView>(R.id.tv_content)?.id!!,view!!.findViewById<TextView>(R.id.tv_content),bundle)
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
                ds.color = mContext.resources.getColor(R.color.main_pink)
            }

        }
        builder.setSpan(clickSpan3,
            start3,
            end3,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )

        val start4 = content.indexOf("《", end3, ignoreCase = false)
        val end4 = start4 + "《隐私政策》".length
        val clickSpan4 = object : ClickableSpan(){
            override fun onClick(widget: View) {
                if (listener!=null){
                    val bundle = Bundle()
                    bundle.putInt("type",2)
                    listener!!.OnDialogClick(view!!.findViewById<TextView>(R.id.tv_content)?.id!!,view!!.findViewById<TextView>(R.id.tv_content),bundle)
                }
            }
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
                ds.color = mContext.resources.getColor(R.color.main_pink)
            }
        }
        builder.setSpan(clickSpan4,
            start4,
            end4,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        // LinkMovementMethod routes taps inside the TextView to the ClickableSpans; without it the
        // titles are coloured but do not respond.
        view!!.findViewById<TextView>(R.id.tv_content).movementMethod = LinkMovementMethod.getInstance()
        view.findViewById<TextView>(R.id.tv_content).setText(builder, TextView.BufferType.SPANNABLE)
        view.findViewById<TextView>(R.id.tv_no_agree).setOnClickListener(this)
        view.findViewById<TextView>(R.id.tv_agree).setOnClickListener(this)
        view.findViewById<TextView>(R.id.tv_content).setOnClickListener(this)
    }

    /**
     * Agree notifies the listener with a null Bundle and then closes. Do-not-agree only notifies,
     * which leaves the dialog open. tv_content matches no branch.
     */
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.tv_agree -> {
                if (listener!=null){
                    listener!!.OnDialogClick(v.id,v,null)
                }
                CloseDialog()
            }
            R.id.tv_no_agree -> {
                if (listener!=null){
                    listener!!.OnDialogClick(v.id,v,null)
                }
            }
        }
    }

    override fun setPaddingWith(): Int {
        return 0
    }
}
