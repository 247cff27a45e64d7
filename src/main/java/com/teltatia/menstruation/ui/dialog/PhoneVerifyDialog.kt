/*
 * Collects a phone number and a verification code. The acquire-code text sends "phone_num" to
 * listener and leaves the dialog open. The verify button sends "phone_num" and "phone_verify" and
 * then closes. When listener is null, both handlers do nothing at all. When a required field is
 * empty, they show a toast instead of calling back.
 */
package com.teltatia.menstruation.ui.dialog

import android.content.Context
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.teltatia.menstruation.R
import com.teltatia.menstruation.ui.base.BaseDialog
import com.teltatia.menstruation.utils.ToastUtils

/**
 * 让用户输入手机号验证的dialog
 */
class PhoneVerifyDialog(context: Context) : BaseDialog(context) {

    override fun setContentView(): Int {
        return R.layout.dialog_phone_verify
    }

    override fun onCreateView(view: View?) {

        // ORing keeps the TextView's existing paint flags and adds the underline.
        view!!.findViewById<TextView>(R.id.tv_close)?.apply { paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG }
        view.findViewById<TextView>(R.id.tv_close)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                CloseDialog()
            }
        })

        view.findViewById<TextView>(R.id.tv_phone_acquire_verify)?.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View) {
                listener?.let {
                    // Only an empty string counts as missing; spaces pass through to the listener.
                    // If et_phone_num is not found, ?. yields null and toString() gives "null",
                    // which passes this check.
                    if (view.findViewById<EditText>(R.id.et_phone_num)?.text.toString().length == 0) {
                        ToastUtils.show("请输入手机号")
                    } else {
                        val bundle = Bundle()
                        bundle.putString("phone_num", view.findViewById<EditText>(R.id.et_phone_num)?.text.toString())
                        // There is no CloseDialog here, so the dialog stays up for the code to be
                        // entered.
                        it.OnDialogClick(v.id, v, bundle)
                    }
                }
            }
        })

        view.findViewById<Button>(R.id.btn_phone_verify)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                listener?.let {
                    // The phone is checked first, so when both fields are empty only "请输入手机号" is
                    // shown.
                    if (view.findViewById<EditText>(R.id.et_phone_num)?.text.toString().length == 0) {
                        ToastUtils.show("请输入手机号")
                    } else if (view.findViewById<EditText>(R.id.et_phone_verify)?.text.toString().length == 0) {
                        ToastUtils.show("请输入验证码")
                    } else {
                        val bundle = Bundle()
                        bundle.putString("phone_num", view.findViewById<EditText>(R.id.et_phone_num)?.text.toString())
                        bundle.putString("phone_verify", view.findViewById<EditText>(R.id.et_phone_verify)?.text.toString())
                        it.OnDialogClick(v.id, v, bundle)
                        CloseDialog()
                    }
                }
            }
        })
    }


    override fun setPaddingWith(): Int {
        return 0
    }
}
