/*
 * Submits user feedback, with an optional image, and reloads the user's profile through
 * FeedbackRepository. Each network call runs on Dispatchers.IO inside launchUI, and its ResultData
 * is then handled back in the launching coroutine. A Success either finishes FeedbackActivity or
 * publishes data, and an ErrorMessage is shown as a toast. With an image, the bitmap is turned
 * into a file and uploaded as multipart first, and the photo_name from that upload is passed to
 * the feedback call; without one, an empty photo name is sent. Profile data reaches observers
 * through userInfo.
 */
package com.teltatia.menstruation.ui.activity.feedback

import android.graphics.Bitmap
import androidx.lifecycle.MutableLiveData
import com.teltatia.menstruation.data.LoginResponse
import com.teltatia.menstruation.data.repository.FeedbackRepository
import com.teltatia.menstruation.net.ResultData
import com.teltatia.menstruation.ui.base.BaseViewModel
import com.teltatia.menstruation.utils.ActivityHelper
import com.teltatia.menstruation.utils.CommonUtils
import com.teltatia.menstruation.utils.ToastUtils
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class FeedbackViewModel(private val repository: FeedbackRepository) : BaseViewModel() {
    private val _userInfo: MutableLiveData<LoginResponse> =
        MutableLiveData<LoginResponse>()

    /**
     * Exposes the same MutableLiveData instance as _userInfo, so observers see the values that
     * updateUserInfo sets.
     */
    val userInfo: MutableLiveData<LoginResponse>
        get() = _userInfo

    fun toCommitFeedBack(
        feedbackContent: String,
        feedbackContact: String,
        feedBackImgBitmap: Bitmap?
    ) {
        if (feedBackImgBitmap == null) {
            launchUI {
                val result =
                    withContext(Dispatchers.IO) {
                        repository.commitFeedback(feedbackContent, feedbackContact, "")
                    }

                if (result is ResultData.Success) {
                    ToastUtils.show("反馈成功")
                    ActivityHelper.finish(FeedbackActivity::class.java)
                } else if (result is ResultData.ErrorMessage) {
                    ToastUtils.show(result.message.toString())
                }
            }
        } else {
            try {
                // The conversion runs on the calling thread before any coroutine starts. If it
                // returns null, nothing is sent and no toast appears, and an IOException is only
                // printed.
                val feedback_img = CommonUtils.bitmapTransformFile(feedBackImgBitmap, "feedback_img")
                if (feedback_img != null) {
                    val fileBody =
                        RequestBody.create(MediaType.parse("image/jpeg"), feedback_img)
                    // The multipart field is named file with the file name feedback.jpg, matching
                    // the image/jpeg type set on the body.
                    val part =
                        MultipartBody.Part.createFormData("file", "feedback.jpg", fileBody)

                    launchUI {
                        // Upload the image first, then submit the feedback with the returned photo name
                        val result =
                            withContext(Dispatchers.IO) { repository.commitFeedbackImg(part) }

                        if (result is ResultData.Success) {
                            val photoName =
                                result.data.photo_name

                            val feedbackResult =
                                withContext(Dispatchers.IO) {
                                    repository.commitFeedback(
                                        feedbackContent,
                                        feedbackContact,
                                        photoName
                                    )
                                }

                            // Only a Success from this second call closes the screen, so an upload
                            // Success followed by a failed submission leaves the activity open
                            // with the error toast.
                            if (
                                feedbackResult is ResultData.Success
                            ) {
                                ToastUtils.show("反馈成功")
                                ActivityHelper.finish(FeedbackActivity::class.java)
                            } else if (feedbackResult is ResultData.ErrorMessage) {
                                ToastUtils.show(feedbackResult.message.toString())
                            }
                        } else if (result is ResultData.ErrorMessage) {
                            ToastUtils.show(result.message.toString())
                        }
                    }
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    fun updateUserInfo() {
        launchUI {
            val result = withContext(Dispatchers.IO) { repository.updateUserInfo() }
            // Any result other than Success or ErrorMessage leaves userInfo unchanged and shows
            // nothing.
            if (result is ResultData.Success) {
                _userInfo.value = result.data
            } else if (result is ResultData.ErrorMessage) {
                ToastUtils.show(result.message.toString())
            }
        }
    }
}
