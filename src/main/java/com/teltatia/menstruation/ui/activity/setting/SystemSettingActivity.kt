/*
 * Shows a settings screen whose rows open the system app-details page, ask through a two-button
 * dialog before exiting, or clear stored preferences and close activities at once. init runs
 * initData before initListener, so the CreateDialog held in mDialog exists before the exit row can
 * use it. The dialog reports its clicks back through OnDialogClick, which does the same
 * clear-and-close as the destroy row, but only when the right button is pressed.
 */
package com.teltatia.menstruation.ui.activity.setting

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View

import com.teltatia.menstruation.R
import com.teltatia.menstruation.ui.base.BaseActivity
import com.teltatia.menstruation.ui.base.BaseViewModel
import com.teltatia.menstruation.ui.base.CreateDialog
import com.teltatia.menstruation.ui.base.OnDialogClickListener
import com.teltatia.menstruation.ui.dialog.MultipleDialog
import com.teltatia.menstruation.utils.ActivityHelper
import com.teltatia.menstruation.utils.CommonUtils
import com.teltatia.menstruation.utils.SpUtils

import kotlinx.android.synthetic.main.activity_system_setting.*

class SystemSettingActivity:BaseActivity<BaseViewModel>(), OnDialogClickListener {

    // Created in initData; until then a click on the exit row does nothing, because the handler
    // only runs through a safe call on this field.
    private var mDialog:CreateDialog?=null

    override fun initVM(): BaseViewModel {
        return BaseViewModel()
    }

    // initData must come before initListener, since the exit handler reads mDialog when clicked
    // and a null mDialog turns the click into a no-op.
    override fun init(savedInstanceState: Bundle?) {
        initData()
        initToolbar()
        initListener()
    }

    private fun initListener() {
        btnBack.setOnClickListener {
            finish()
        }
        tvPhonePermission.setOnClickListener {
            // Builds an intent for this package's details page: on API 9 and later it uses
            // ACTION_APPLICATION_DETAILS_SETTINGS with a package URI, and below that it names the
            // settings component directly and passes the package as an extra.
            val intent =Intent()
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.GINGERBREAD){
                intent.action =Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                intent.data = Uri.fromParts("package",packageName,null)
            }else if (Build.VERSION.SDK_INT<=Build.VERSION_CODES.FROYO){
                intent.action = Intent.ACTION_VIEW
                intent.setClassName("com.android.settings", "com.android.setting.InstalledAppDetails")
                intent.putExtra("com.android.settings.ApplicationPkgName", packageName)
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }
        llExit.setOnClickListener {
            mDialog?.let {
                // Each click puts a fresh MultipleDialog and new arguments into the same
                // CreateDialog, with this activity as listener so the button result comes back to
                // OnDialogClick.
                it.setDialog(MultipleDialog(mContext))
                val bundle =Bundle()
                bundle.putString("title","退出APP,会错过每天的红包")
                bundle.putString("leftButton","取消")
                bundle.putString("rightButton","确定")
                it.setArguments(bundle)
                it.setOnDialogClickListener(this@SystemSettingActivity)
                it.showDialog()
            }
        }
        llDestroy.setOnClickListener {
            // Clears SpUtils storage and then calls ActivityHelper.finishAll straight away, with
            // no confirmation step, unlike the exit row.
            SpUtils.clear()
            ActivityHelper.finishAll()
        }
    }

    private fun initData() {
        mDialog=CreateDialog(this@SystemSettingActivity)
    }

    private fun initToolbar() {
        tbTitle.text="系统设置"
        toolBar.setNavigationIcon(R.mipmap.icon_fanhui)
        toolBar.setBackgroundColor(CommonUtils.getColor(R.color.white))
        toolBar.setNavigationOnClickListener {
            finish()
        }
    }

    override fun OnDialogClick(position: Int, v: View?, bundle: Bundle?) {
        // Only tv_right clears data and exits. Any other view, or a null view, is ignored.
        when(v?.id){
            R.id.tv_right ->{
                SpUtils.clear()
                ActivityHelper.finishAll()
            }
        }
    }

    override fun setLayoutId(): Int {
            return R.layout.activity_system_setting
    }
}
