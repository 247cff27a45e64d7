/*
 * Checks that the agreement, privacy and customer-service links open the web screen on pages the
 * test server serves. Each link is clicked, the started intent is turned into a WebPageActivity,
 * and the title of the page it loads is fetched and compared.
 */
package com.teltatia.menstruation.ui.activity.web

import android.app.Activity
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.teltatia.menstruation.AppTest
import com.teltatia.menstruation.AppTest.view
import com.teltatia.menstruation.AppTestCase
import com.teltatia.menstruation.R
import com.teltatia.menstruation.ui.activity.splash.SplashActivity
import com.teltatia.menstruation.ui.fragment.my.myTab
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.net.URL

class WebPageActivityTest : AppTestCase() {

    /** The title of the page that the web screen [from] opens is asked to show, as the server serves it. */
    private fun pageOpenedBy(from: Activity): String {
        // Robolectric only records started intents, so the web screen is built from the intent
        // [from] started last.
        val web = Robolectric.buildActivity(WebPageActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        val url = shadowOf(web.findViewById<WebView>(R.id.webView)).lastLoadedUrl
        // The loaded URL must lie on the test server named by the menstruation.server system
        // property; the page is then fetched over HTTP and its <title> text returned.
        assertTrue(url.startsWith(System.getProperty("menstruation.server")!!))
        return Regex("<title>(.*)</title>").find(URL(url).readText())!!.groupValues[1]
    }

    @Test
    fun theAgreementPrivacyAndCustomerServiceLinksOpenTheServersPages() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val content = AppTest.dialog()!!.view<TextView>(R.id.tv_content)
        // The splash dialog's text carries four clickable spans, expected in this order:
        // agreement, privacy, agreement, privacy.
        val links = (content.text as Spanned).getSpans(0, content.text.length, ClickableSpan::class.java)
        assertEquals(listOf("用户协议", "隐私政策", "用户协议", "隐私政策"), links.map {
            it.onClick(content)
            pageOpenedBy(splash)
        })

        val main = myTab()
        main.findViewById<View>(R.id.tvRule).performClick()
        assertEquals("用户协议", pageOpenedBy(main))
        main.findViewById<View>(R.id.tvPrivacy).performClick()
        assertEquals("隐私政策", pageOpenedBy(main))
        main.switchTab(1)
        // The pause lets the goods tab build its view before the customer-service icon is looked
        // up.
        AppTest.settle(800)
        main.goodsFragment.requireView().findViewById<View>(R.id.iv_kefu).performClick()
        assertEquals("在线客服", pageOpenedBy(main))
    }
}
