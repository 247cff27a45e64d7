/*
 * Base fragment. The ViewModel is built with initVM in onCreate, the layout is inflated from
 * setLayoutResId in onCreateView with mContext set to the host activity, and init runs in
 * onViewCreated once the views exist. isWxBind mirrors the activity version: it checks the stored
 * login data and starts a WeChat authorization request when the account is not bound.
 */
package com.teltatia.menstruation.ui.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.teltatia.menstruation.utils.ToastUtils
import com.teltatia.menstruation.utils.UserInfoUtils
import com.teltatia.menstruation.wxApi
import com.tencent.mm.opensdk.modelmsg.SendAuth

/**
 * 所有Fragment继承自该类,特殊情况除外
 */
abstract class BaseFragment<VM : BaseViewModel> : Fragment() {

    lateinit var mViewModel: VM
        protected set

    lateinit var mContext: Context
        protected set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mViewModel = initVM()
        setHasOptionsMenu(false)
    }


    abstract fun setLayoutResId(): Int
    abstract fun init()
    abstract fun initVM(): VM

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Throws if the fragment is not attached. mContext is only available from this point on,
        // not in onCreate.
        mContext = activity!!
        return inflater.inflate(setLayoutResId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // init runs once the inflated view exists, so subclasses can look up views there.
        init()
    }

    /**
     * Returns true only when login data exists and is_bind_wx is true. Otherwise it sends the
     * authorization request and returns false.
     */
    open fun isWxBind(): Boolean {
        var bool = true;
        if (UserInfoUtils.getLoginData() == null || (UserInfoUtils.getLoginData()!=null && !UserInfoUtils.getLoginData()!!.is_bind_wx)) {
            wxAuthorization()
            bool = false
        }
        return bool
    }

    private fun wxAuthorization() {
        // With wxApi missing or WeChat not installed, the user gets only a toast and no request is
        // sent.
        if (wxApi == null || !wxApi!!.isWXAppInstalled) {
            ToastUtils.show("您还未安装微信客户端")
        } else {
            val req = SendAuth.Req()
            req.scope = "snsapi_userinfo"
            req.state = "wechat_sdk_demo"
            wxApi?.sendReq(req)
        }
    }


}
