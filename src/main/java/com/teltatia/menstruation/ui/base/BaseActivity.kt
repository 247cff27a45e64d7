/*
 * Base screen for activities. onCreate inflates the layout from setLayoutId, locks the screen to
 * portrait, builds the ViewModel with initVM and then calls the subclass init before styling the
 * status bar. The jump helpers wrap startActivity and startActivityForResult, passing either a
 * Bundle as extras or a Serializable under the key "data". isWxBind checks the stored login data
 * and, when WeChat is not bound, starts a WeChat authorization request through the shared wxApi.
 */
package com.teltatia.menstruation.ui.base

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import com.teltatia.menstruation.utils.StatusBarUtil
import com.teltatia.menstruation.utils.ToastUtils
import com.teltatia.menstruation.utils.UserInfoUtils
import com.teltatia.menstruation.wxApi
import com.tencent.mm.opensdk.modelmsg.SendAuth
import java.io.Serializable

/**
 * 所有的Activity需要集成该Activity,特殊情况除外
 */
abstract class BaseActivity<VM:BaseViewModel> : AppCompatActivity() {

    /**
     * Assigned in onCreate before init runs, so subclasses can use it inside init. Reading it
     * before onCreate throws UninitializedPropertyAccessException.
     */
    lateinit var mViewModel: VM
        protected set

    lateinit var mContext: Context
        protected set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(setLayoutId())
        mContext = this
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        mViewModel = initVM()
        // init runs only after mContext and mViewModel are set. The status bar styling below runs
        // after init, so it applies on top of whatever init configures.
        init(savedInstanceState)
        StatusBarUtil.setRootViewFitsSystemWindows(this,false)
        StatusBarUtil.setTranslucentStatus(this)
        if(!StatusBarUtil.setStatusBarDarkTheme(this,true)){
            //如果不支持设置深色风格 为了兼容总不能让状态栏白白的看不清, 于是设置一个状态栏颜色为半透明,
            //这样半透明+白=灰, 状态栏的文字能看得清
            StatusBarUtil.setStatusBarColor(this,0x55000000)
        }
    }
    abstract fun setLayoutId(): Int
    abstract fun init(savedInstanceState: Bundle?)
    abstract fun initVM(): VM

    /**
     * All keys of data are copied into the intent extras, and null sends no extras. The target
     * screen can read them back with getBundle.
     */
    open fun jumpToActivity(cls: Class<*>,data:Bundle?) {
        val intent = Intent(this, cls)
        intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        if (data != null) intent.putExtras(data)
        startActivity(intent)
    }

    open fun jumpToActivity(cls: Class<*>) {
        val intent = Intent(this, cls)
        intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivity(intent)
    }

    /**
     * Returns the extras of the intent that started this screen, or null when it carried none.
     */
    open fun getBundle(): Bundle? {
        return intent.extras
    }

    /**
     * Same as the Bundle overload, but the target's result comes back to onActivityResult tagged
     * with request.
     */
    open fun jumpToActivity(cls: Class<*>, data: Bundle?, request: Int) {
        val intent = Intent(this, cls)
        intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        if (data != null) intent.putExtras(data)
        startActivityForResult(intent, request)
    }

    open fun jumpToActivityForResult(cls: Class<*>, requestCode: Int) {
        // Passes null, so no "data" extra is attached.
        jumpToActivityForResult(cls, null, requestCode)
    }

    open fun jumpToActivityForResult(cls: Class<*>, obj: Serializable?, requestCode: Int) {
        val intent = Intent(this, cls)
        intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        // The receiver must read the object with the same "data" key, for example through
        // getSerializableExtra.
        if (obj != null) intent.putExtra("data", obj)
        startActivityForResult(intent, requestCode)
    }

    /**
     * Returns true only when login data exists and is_bind_wx is true. For example, with no login
     * data it sends the authorization request and returns false, so the caller should stop its
     * action.
     */
    open fun isWxBind(): Boolean {
        var bool = true;
        val loginData = UserInfoUtils.getLoginData()
        if (loginData == null || !loginData.is_bind_wx) {
            wxAuthorization()
            bool = false
        }
        return bool
    }

    /**
     * If wxApi is null or the WeChat app is missing, this only shows a toast. Otherwise it sends a
     * SendAuth request with the snsapi_userinfo scope, and no result is returned to this method.
     */
    private fun wxAuthorization() {
        if (wxApi == null || !wxApi!!.isWXAppInstalled) {
            ToastUtils.show("您还未安装微信客户端")
        } else {
            val req = SendAuth.Req()
            req.scope = "snsapi_userinfo"
            req.state = "wechat_sdk_demo"
            wxApi!!.sendReq(req)
        }
    }

    /**
     * 隐藏键盘
     */
    open fun hideKeyboard() {
        // Does nothing when no view has focus, because the focused view's window token is needed
        // to hide the keyboard.
        currentFocus?.let { focus ->
            (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)?.apply {
                hideSoftInputFromWindow(focus.windowToken, 0)
            }
        }
    }

}
