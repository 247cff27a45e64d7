/*
 * Shows a single image whose URL comes from the launching bundle under "rule_img", with a back
 * button that closes the screen and a second button that opens WebPageActivity on kefuWebUrl. init
 * loads the image before wiring the buttons, and a plain BaseViewModel is supplied because the
 * screen loads nothing else.
 */
package com.teltatia.menstruation.ui.activity.morningRule

import android.os.Bundle
import android.widget.ImageView
import com.teltatia.menstruation.R
import com.teltatia.menstruation.kefuWebUrl
import com.teltatia.menstruation.ui.activity.web.WebPageActivity
import com.teltatia.menstruation.ui.base.BaseActivity
import com.teltatia.menstruation.ui.base.BaseViewModel
import com.teltatia.menstruation.utils.GlideImageLoader

class MorningRuleActivity : BaseActivity<BaseViewModel>() {
    private var rule_img : String? = null
    override fun init(savedInstanceState: Bundle?) {
        initData()
        initListener()
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.ivKefu).setOnClickListener {
            val bundle = Bundle()
            bundle.putString("web_url",kefuWebUrl)
            jumpToActivity(WebPageActivity::class.java,bundle)
        }
    }

    private fun initData() {
        // getBundle() must be non-null or this throws; a missing "rule_img" key leaves the image
        // view empty instead of failing.
        rule_img = getBundle()!!.getString("rule_img")
        rule_img?.let { GlideImageLoader().displayImage(mContext, it, findViewById(R.id.ivClockRule)) }
    }

    override fun initVM(): BaseViewModel {
        return BaseViewModel()
    }

    override fun setLayoutId(): Int {
        return  R.layout.activity_morning_rule
    }
}
