/*
 * Feedback screen: the user picks one image through the system chooser, the activity decodes it
 * into memory, and on submit the two text fields plus that bitmap go to the view model. The pick
 * is started with a request code, and its answer arrives in onActivityResult, which replaces the
 * stored bitmap and shows it in the add button.
 */
package com.teltatia.menstruation.ui.activity.feedback

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.teltatia.menstruation.R
import com.teltatia.menstruation.ui.base.BaseActivity
import com.teltatia.menstruation.utils.CommonUtils
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 投诉反馈：填写反馈内容、联系方式，可选一张图片，提交成功后关闭
 */
class FeedbackActivity : BaseActivity<FeedbackViewModel>() {

    /**
     * Null until an image is picked. It is submitted as is, so feedback without a picture sends
     * null.
     */
    private var feedbackBitmap: Bitmap? = null

    override fun init(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tbTitle).text = "投诉反馈"
        val toolBar = findViewById<Toolbar>(R.id.toolBar)
        toolBar.setNavigationIcon(R.mipmap.icon_fanhui)
        toolBar.setBackgroundColor(CommonUtils.getColor(R.color.white))
        toolBar.setNavigationOnClickListener { finish() }
        // The chooser is limited to image types. Its answer is matched by the request code in
        // onActivityResult.
        findViewById<ImageView>(R.id.iv_feedback_add).setOnClickListener {
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.type = "image/*"
            startActivityForResult(intent, CHOOSE_PHOTO)
        }
        findViewById<TextView>(R.id.tv_feedback_commit).setOnClickListener {
            // The field values are read when the button is tapped, not cached.
            mViewModel.toCommitFeedBack(
                findViewById<EditText>(R.id.et_feedback_content).text.toString(),
                findViewById<EditText>(R.id.et_feedback_contact).text.toString(),
                feedbackBitmap
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // A cancelled pick, or a result with no URI, leaves any earlier picture in place.
        if (requestCode == CHOOSE_PHOTO && resultCode == RESULT_OK && uri != null) {
            // If the stream can't be opened or the decode fails, the bitmap becomes null and the
            // preview is cleared.
            feedbackBitmap = contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
            findViewById<ImageView>(R.id.iv_feedback_add).setImageBitmap(feedbackBitmap)
        }
    }

    override fun initVM(): FeedbackViewModel = getViewModel()

    override fun setLayoutId(): Int = R.layout.activity_feedback

    companion object {
        /**
         * The same request code that onActivityResult checks before taking the image.
         */
        private const val CHOOSE_PHOTO = 1
    }
}
