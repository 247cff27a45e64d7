/*
 * Runs the launch screen: it holds startup until privacy consent is saved, then loads remote
 * config and shows one of two splash ads before moving to MainActivity. initData shows
 * PrivacyDialog while the agree_privacy flag is unset, and OnDialogClick saves the flag and sets
 * up the SDKs on tv_agree; both paths then meet in initAfterAgree. initAfterAgree starts crash
 * reporting, creates mTTAdNative, forwards a jump_type extra straight to MainActivity and requests
 * config. The configData observer stores config in shared top-level variables, then either skips
 * ads during review or picks an ad provider at random, and the ad callbacks that end the splash go
 * through goToMainActivity.
 */
package com.teltatia.menstruation.ui.activity.splash

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.Toast

import androidx.lifecycle.Observer

import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAppDownloadListener
import com.bytedance.sdk.openadsdk.TTSplashAd
import com.teltatia.menstruation.MyApp
import com.teltatia.menstruation.R
import com.teltatia.menstruation.ad.TTAdManagerHolder
import com.teltatia.menstruation.net.Urls
import com.teltatia.menstruation.ui.activity.main.MainActivity
import com.teltatia.menstruation.ui.activity.web.WebPageActivity
import com.teltatia.menstruation.ui.base.BaseActivity
import com.teltatia.menstruation.ui.base.CreateDialog
import com.teltatia.menstruation.ui.base.OnDialogClickListener
import com.teltatia.menstruation.ui.dialog.PrivacyDialog
import com.teltatia.menstruation.utils.LogUtils
import com.teltatia.menstruation.utils.SpUtils
import com.teltatia.menstruation.utils.ToastUtils
import com.qq.e.ads.splash.SplashAD
import com.qq.e.ads.splash.SplashADListener
import com.qq.e.comm.managers.GDTAdSdk
import com.qq.e.comm.util.AdError
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import kotlinx.android.synthetic.main.activity_splash.*

import org.koin.androidx.viewmodel.ext.android.getViewModel

import com.teltatia.menstruation.isAndroidReview
import com.teltatia.menstruation.extractType
import com.teltatia.menstruation.isOpenNetLog
import com.teltatia.menstruation.payTypeInfo
import com.teltatia.menstruation.wxApi

class SplashActivity : BaseActivity<SplashViewModel>(), OnDialogClickListener {
    /**
     * Holds the privacy dialog, created in initData before the consent check.
     */
    private var mDialog: CreateDialog? = null
    private var mForceGoMain: Boolean = false
    /**
     * Set in initAfterAgree and read with !! in showTTSplashAdAfterLoad, so the TT splash path
     * relies on initAfterAgree having run first.
     */
    private var mTTAdNative: TTAdNative? = null
    /**
     * Timeout in milliseconds, passed both to loadSplashAd and to the SplashAD constructor.
     */
    private val AD_TIME_OUT = 3000


    /**
     * initData may call getConfigBase before initListener registers the observer; LiveData hands
     * its latest value to a new observer, so a config result posted before registration is still
     * received.
     */
    override fun init(savedInstanceState: Bundle?) {
        initData(savedInstanceState)
        initListener()
    }

    /**
     * Runs only after consent, either saved from an earlier launch or just given through tv_agree.
     */
    private fun initAfterAgree() {
        initTxBugly()
        mTTAdNative = TTAdManagerHolder.get()?.createAdNative(this)
        // Every extras key is logged, but only jump_type redirects: its value is forwarded to
        // MainActivity and this activity finishes, while execution still goes on to getConfigBase.
        if (intent.extras != null) {
            val bundle = intent.extras
            val keys = bundle!!.keySet()
            if (keys != null && keys.isNotEmpty()) {
                for (key in keys) {
                    LogUtils.i("MobPushLog", "SplashActivity:key:$key")
                    when (key) {
                        "jump_type" -> {
                            val jump_type = intent.extras!!.getString("jump_type")
                            LogUtils.i("MobPushLog", "SplashActivity:jump_type:$jump_type")
                            if (splashContainer != null) {
                                splashContainer.removeAllViews()
                            }
                            val intent = Intent(mContext, MainActivity::class.java)
                            intent.putExtra("jump_type", jump_type)
                            startActivity(intent)
                            finish()
                        }
                    }

                }
            }
        }
        // The response comes back through configData, observed in initListener.
        mViewModel.getConfigBase()


    }

    private fun initWx() {
        // Stores the created API in the shared top-level wxApi, then registers the app id with it.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true)
        wxApi?.registerApp("YOUR_WX_APP_ID")
    }

    internal fun goToMainActivity() {
        // Empties splashContainer so ad views are dropped before leaving, then opens MainActivity
        // and finishes this activity.
        if (splashContainer != null && splashContainer.childCount > 0) {
            splashContainer.removeAllViews()
        }
        jumpToActivity(MainActivity::class.java)
        finish()

    }

    private fun initTxBugly() {
        val context = applicationContext
        // 初始化Bugly
        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", isOpenNetLog)

    }

    private fun showTTSplashAdAfterLoad(codeId: String) {
        // Requests a 1080x1920 splash image with deep links enabled for the given code id.
        val adSlot = AdSlot.Builder()
                .setCodeId(codeId) //广告位id
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build()

        // Load errors and timeouts both lead to goToMainActivity, so a failed request does not
        // leave the user on the splash.
        mTTAdNative!!.loadSplashAd(adSlot, object : TTAdNative.SplashAdListener {
            override fun onError(i: Int, s: String) {
                goToMainActivity()
            }

            override fun onTimeout() {
                goToMainActivity()
                //请求广告超时，不再请求
            }

            override fun onSplashAdLoad(ad: TTSplashAd) {
                //获取SplashView
                val view = ad.splashView

                //把SplashView 添加到ViewGroup中
                if (view != null && splashContainer != null && !isFinishing) {
                    splashContainer.removeAllViews()
                    splashContainer.addView(view)
                } else {
                    goToMainActivity()
                }

                // Skip and countdown end both leave the splash; click and show events do nothing
                // here.
                ad.setSplashInteractionListener(object : TTSplashAd.AdInteractionListener {
                    override fun onAdClicked(view: View, type: Int) {}
                    override fun onAdShow(view: View, type: Int) {}
                    override fun onAdSkip() {
                        goToMainActivity()
                    }

                    override fun onAdTimeOver() {
                        goToMainActivity()
                    }
                })
                // When interactionType equals 4, a listener reports download progress with toasts;
                // hasShow makes the in-progress toast appear once per ad instead of on every
                // progress callback.
                if (ad.interactionType == 4) {
                    ad.setDownloadListener(object : TTAppDownloadListener {
                        var hasShow = false
                        override fun onIdle() {}
                        override fun onDownloadActive(totalBytes: Long, currBytes: Long, fileName: String, appName: String) {
                            if (!hasShow) {
                                ToastUtils.show("下载中...")
                                hasShow = true
                            }
                        }

                        override fun onDownloadPaused(totalBytes: Long, currBytes: Long,
                                                      fileName: String, appName: String) {
                            ToastUtils.show("下载暂停...")
                        }

                        override fun onDownloadFailed(totalBytes: Long, currBytes: Long,
                                                      fileName: String, appName: String) {
                            ToastUtils.show("下载失败...")
                        }

                        override fun onDownloadFinished(totalBytes: Long, fileName: String, appName: String) {
                            ToastUtils.show("下载完成...")
                        }

                        override fun onInstalled(fileName: String, appName: String) {}
                    })
                }
            }
        }, AD_TIME_OUT)
    }

    private fun initTTAd() {
        TTAdManagerHolder.init(this)
    }

    private fun initListener() {
        if (null != mViewModel) {
            mViewModel.configData.observe(this, Observer {
                // ok == 1 counts as success; any other value goes straight to MainActivity without
                // an ad.
                if (it.ok == 1) {
                    val extract_info = it.data.extract_info
                    val pay_tip_info = it.data.pay_tip_info
                    extractType = extract_info.pay_type
                    payTypeInfo = pay_tip_info
                    // The review flag is saved for other screens before it picks the path, and
                    // while it is true no ad is shown.
                    isAndroidReview = it.data.is_android_review
                    if (it.data.is_android_review) {
                        goToMainActivity()
                    } else {
                        // Math.random() times 10 truncates to 0..9, so odd results (1, 3, 5, 7, 9)
                        // pick the TT ad and even ones pick SplashAD, each about half the time.
                        // For example, 0.73 gives 7, and 7 % 2 == 1 picks TT.
                        if ((Math.random() * 10).toInt() % 2 == 1) {
                            showTTSplashAdAfterLoad("YOUR_TT_SPLASH_CODE_ID")
                        } else {
                            showTXSplashAdAfterLoad("YOUR_TX_SPLASH_POS_ID")
                        }
                    }
                } else {
                    goToMainActivity()
                }
            })
        }


    }

    private fun initData(savedInstanceState: Bundle?) {
        mDialog = CreateDialog(this@SplashActivity)
        // Until agree_privacy is saved as true only the dialog is shown; initAfterAgree and the
        // SDK setup wait for tv_agree.
        if (!SpUtils.getBoolean("agree_privacy")) {
            mDialog?.let { it ->
                it.setDialog(PrivacyDialog(mContext))
                it.setOnDialogClickListener(this@SplashActivity)
                it.showDialog()
            }
        } else {
            initAfterAgree()
        }
    }


    /**
     * 拉取开屏广告
     */
    private fun showTXSplashAdAfterLoad(code_id: String) {
        // Only dismissal and the no-ad error leave the splash; the no-ad path posts to the UI
        // thread before switching activities, and the other callbacks are empty.
        val listener = object : SplashADListener {
            override fun onADDismissed() {
                goToMainActivity()
            }

            override fun onNoAD(adError: AdError) {
                Log.d("SplashActivity", "onNoAD: code:" + adError.errorCode + ",message:" + adError.errorMsg)
                runOnUiThread { goToMainActivity() }
            }

            override fun onADPresent() {

            }

            override fun onADClicked() {

            }

            override fun onADTick(l: Long) {

            }

            override fun onADExposure() {

            }

            override fun onADLoaded(expireTimestamp: Long) {

            }
        }
        // fetchAndShowIn loads the ad and places it into splashContainer, using AD_TIME_OUT as the
        // fetch timeout.
        SplashAD(this, code_id, listener, AD_TIME_OUT, null)
                .fetchAndShowIn(splashContainer)
    }

    private fun initTXAd() {
        // Uses the application context held in MyApp.CONTEXT rather than the activity.
        GDTAdSdk.init(MyApp.CONTEXT, "YOUR_GDT_APP_ID")
    }

    override fun OnDialogClick(position: Int, v: View?, bundle: Bundle?) {
        // On tv_agree, consent is saved first, then the WeChat API and both ad SDKs are set up
        // before initAfterAgree, so this ordering runs SDK setup ahead of ad loading.
        when (v!!.id) {
            R.id.tv_agree -> {
                SpUtils.saveBoolean("agree_privacy", true)
                initWx()
                initTTAd()
                initTXAd()
                initAfterAgree()

            }
            R.id.tv_content -> {
                // The bundle's type picks the target: 1 and 2 open WebPageActivity with RULE_TYPE1
                // or RULE_TYPE2, 3 opens an external policy page through ACTION_VIEW, and any
                // other value does nothing.
                val state = bundle!!.getInt("type")
                if (state == 1) {
                    val bundle = Bundle()
                    bundle.putString("web_url", Urls.RULE_TYPE1)
                    jumpToActivity(WebPageActivity::class.java, bundle)
                } else if (state == 2) {
                    val bundle = Bundle()
                    bundle.putString("web_url", Urls.RULE_TYPE2)
                    jumpToActivity(WebPageActivity::class.java, bundle)
                } else if (state == 3) {
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    val content_url = Uri.parse("http://www.mob.com/about/policy")
                    intent.data = content_url
                    startActivity(intent)
                }

            }
            R.id.tv_no_agree -> {
                // Declining only shows a centred long toast; no setup runs and the activity does
                // not move on.
                val toast = Toast.makeText(this@SplashActivity, "请你同意授权,否则将无法使用经期宝APP功能", Toast.LENGTH_LONG)
                toast.setGravity(Gravity.CENTER, 0, 0)
                toast.show()
            }
            else->{

            }

        }
    }

    override fun initVM(): SplashViewModel {
        // getViewModel resolves SplashViewModel through Koin.
        return getViewModel()
    }

    override fun setLayoutId(): Int = R.layout.activity_splash

}
