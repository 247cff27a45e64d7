/*
 * Loads one page of feedback from FeedbackListRepository and publishes it through the feedbackList
 * LiveData that FeedbackListActivity observes.
 */
package com.teltatia.menstruation.ui.activity.feedbacklist

import androidx.lifecycle.MutableLiveData

import com.teltatia.menstruation.data.FeedbackInfoResponse
import com.teltatia.menstruation.data.repository.FeedbackListRepository
import com.teltatia.menstruation.net.ResultData
import com.teltatia.menstruation.ui.base.BaseViewModel
import com.teltatia.menstruation.utils.ToastUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FeedbackListViewModel(private val repository: FeedbackListRepository) : BaseViewModel() {
    val feedbackList = MutableLiveData<FeedbackInfoResponse>()

    fun getFeedbackList(pageFind: Int) {
        launchUI {
            // The repository call runs on Dispatchers.IO, and the result is handled back in
            // launchUI's coroutine context.
            val result = withContext(Dispatchers.IO) {
                repository.getFeedbackList(pageFind)
            }
            // Only Success updates feedbackList, so a failed page leaves the shown list untouched.
            // ErrorMessage is shown to the user as a toast.
            when (result) {
                is ResultData.Success -> {
                    feedbackList.value = result.data
                }
                is ResultData.ErrorMessage -> ToastUtils.show(result.message.toString())
            }
        }
    }

}
