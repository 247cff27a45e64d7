/*
 * Fetches one page of clock records for a category through the repository and publishes successful
 * responses to clockRecordData, which the activity observes. Error results are shown as a toast
 * and nothing is published.
 */
package com.teltatia.menstruation.ui.activity.morningRecord

import androidx.lifecycle.MutableLiveData

import com.teltatia.menstruation.data.ClockRecordResponse
import com.teltatia.menstruation.data.repository.MorningRecordRepository
import com.teltatia.menstruation.net.ResultData
import com.teltatia.menstruation.ui.base.BaseViewModel
import com.teltatia.menstruation.utils.ToastUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MorningRecordViewModel(private val repository: MorningRecordRepository) : BaseViewModel() {

    val clockRecordData = MutableLiveData<ClockRecordResponse>()
    fun getClockRecord(currentSelected: Int,
                       page_find: Int) {
        launchUI {
            // The repository call runs on the IO dispatcher and its result is handled back in
            // launchUI's context; result types other than the two matched are ignored.
            val result =  withContext(Dispatchers.IO) {
                repository.getClockRecord(currentSelected,page_find)
            }
            when (result) {
                is ResultData.Success -> {
                    clockRecordData.value = result.data
                }
                is ResultData.ErrorMessage -> {
                    ToastUtils.show(result.message.toString())
                }
            }
        }
    }
}
