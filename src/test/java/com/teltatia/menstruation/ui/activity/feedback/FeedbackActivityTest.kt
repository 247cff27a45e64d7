/*
 * Drives the feedback form opened from the My tab, then checks what the backend stored and what
 * the feedback list shows. An empty form is refused and stays open. A text-only form and a form
 * with a picked photo are both sent, and each closes. The backend must hold both texts in sending
 * order with only the second linked to a stored file of kind "feedback", and the list shows them
 * newest first. Each form is a fresh FeedbackActivity built from the intent that tapping the entry
 * starts, so one MainActivity serves all three.
 */
package com.teltatia.menstruation.ui.activity.feedback

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.teltatia.menstruation.AppTest
import com.teltatia.menstruation.AppTestCase
import com.teltatia.menstruation.R
import com.teltatia.menstruation.ui.activity.feedbacklist.FeedbackListActivity
import com.teltatia.menstruation.ui.activity.main.MainActivity
import com.teltatia.menstruation.ui.fragment.my.myTab
import com.teltatia.menstruation.ui.fragment.my.tapEntry
import com.teltatia.menstruation.utils.UserInfoUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.png
import java.io.ByteArrayInputStream

class FeedbackActivityTest : AppTestCase() {

    private fun MainActivity.openFeedback(content: String, contact: String): FeedbackActivity {
        tapEntry("投诉反馈")
        // Builds the form from the intent the entry tap started, so it runs with the same extras
        // the app would pass.
        val screen = Robolectric.buildActivity(FeedbackActivity::class.java, shadowOf(this).nextStartedActivity).setup().get()
        screen.findViewById<EditText>(R.id.et_feedback_content).setText(content)
        screen.findViewById<EditText>(R.id.et_feedback_contact).setText(contact)
        return screen
    }

    /** Sends the feedback and waits for the server's answer (a toast). */
    private fun FeedbackActivity.commit() {
        // Clearing earlier toasts lets the wait below end only on the toast from this submission.
        ShadowToast.reset()
        findViewById<View>(R.id.tv_feedback_commit).performClick()
        AppTest.waitUntil { ShadowToast.shownToastCount() > 0 }
    }

    @Test
    fun twoFeedbacksOneWithAnImageAreSentFromTheMyTabAndListed() {
        val main = myTab()
        val id = UserInfoUtils.loginData!!.user_id
        val empty = main.openFeedback("", "")
        empty.commit()
        assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast())
        assertFalse(empty.isFinishing)
        // A refused form stays open, so it is finished here before the next entry tap.
        empty.finish()

        val plain = main.openFeedback("预测的经期晚了三天", "13800001111")
        plain.commit()
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast())
        assertTrue(plain.isFinishing)

        val withImage = main.openFeedback("日记照片显示不出来", "13800001111")
        withImage.findViewById<View>(R.id.iv_feedback_add).performClick()
        // The add-image tap must start a content picker for a result; its request is answered
        // below.
        val pick = shadowOf(withImage).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        val photo = Uri.parse("content://media/external/images/media/7")
        // Serves a generated 40×30 PNG for the content URI, so the form can read the picked photo
        // through its content resolver.
        shadowOf(withImage.contentResolver).registerInputStream(photo, ByteArrayInputStream(png(40, 30) { x, _ -> x * 0x060402 }))
        // Returns the URI as a successful pick, as a gallery app would.
        shadowOf(withImage).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(photo))
        withImage.commit()
        assertTrue(withImage.isFinishing)

        synchronized(backend) {
            val sent = backend.state.feedback.filter { it.userId == id }
            assertEquals(listOf("预测的经期晚了三天", "日记照片显示不出来"), sent.map { it.content })
            // The first feedback's photo key finds no file, so it maps to false; the second's
            // finds a file of kind "feedback".
            assertEquals(listOf(false, true), sent.map { backend.state.files[it.photo]?.kind == "feedback" })
        }
        val list = Robolectric.buildActivity(FeedbackListActivity::class.java).setup().get()
        val rows = list.findViewById<RecyclerView>(R.id.xrv_feedback_list)
        // Two feedback rows give more than two items, so position 0 is not a feedback row and the
        // rows sit at positions 1 and 2.
        AppTest.waitUntil { (rows.adapter?.itemCount ?: 0) > 2 }
        // Gives the list time to lay out, so findViewHolderForAdapterPosition finds bound holders.
        AppTest.settle(300)
        val shown = (1..2).map { rows.findViewHolderForAdapterPosition(it)!!.itemView }
        assertEquals(listOf("日记照片显示不出来", "预测的经期晚了三天"), shown.map { it.findViewById<TextView>(R.id.tv_feedback_content).text })
        // Only the row with a photo shows the image view.
        assertEquals(listOf(View.VISIBLE, View.GONE), shown.map { it.findViewById<View>(R.id.iv_feedback_img).visibility })
        assertEquals(listOf("待处理", "待处理"), shown.map { it.findViewById<TextView>(R.id.tv_feedback_status).text })
    }
}
