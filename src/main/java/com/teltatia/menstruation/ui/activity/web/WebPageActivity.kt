/*
 * Shows a web page whose address comes in the launch bundle under web_url. Each time a load
 * finishes, the toolbar title is set to the page's own title. With no address, the view stays
 * blank.
 */
package com.teltatia.menstruation.ui.activity.web

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.teltatia.menstruation.R
import com.teltatia.menstruation.ui.base.BaseActivity
import com.teltatia.menstruation.ui.base.BaseViewModel
import com.teltatia.menstruation.utils.CommonUtils

/**
 * 网页：打开 web_url 指向的页面（用户协议、隐私政策、客服）
 */
class WebPageActivity : BaseActivity<BaseViewModel>() {

    override fun init(savedInstanceState: Bundle?) {
        val toolBar = findViewById<Toolbar>(R.id.toolBar)
        toolBar.setNavigationIcon(R.mipmap.icon_fanhui)
        toolBar.setBackgroundColor(CommonUtils.getColor(R.color.white))
        toolBar.setNavigationOnClickListener { finish() }
        val webView = findViewById<WebView>(R.id.webView)
        webView.webViewClient = object : WebViewClient() {
            // The title is taken from the finished page, so it follows redirects and in-page
            // navigation too.
            override fun onPageFinished(view: WebView, url: String?) {
                findViewById<TextView>(R.id.tbTitle).text = view.title
            }
        }
        // If the bundle or the key is missing, nothing is loaded.
        getBundle()?.getString("web_url")?.let { webView.loadUrl(it) }
    }

    /**
     * This screen has no logic of its own, so it uses the plain base view model.
     */
    override fun initVM(): BaseViewModel {
        return BaseViewModel()
    }

    override fun setLayoutId(): Int = R.layout.activity_web_page
}
