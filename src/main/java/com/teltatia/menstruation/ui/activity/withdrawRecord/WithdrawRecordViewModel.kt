/*
 * Loads one page of withdrawal records from the repository on the IO dispatcher and publishes
 * successes through withdrawRecordData for the activity to observe.
 */
package com.teltatia.menstruation.ui.activity.withdrawRecord

import androidx.lifecycle.MutableLiveData

import com.teltatia.menstruation.data.WithdrawRecordResponse
import com.teltatia.menstruation.data.repository.WithdrawRecordRepository
import com.teltatia.menstruation.net.ResultData
import com.teltatia.menstruation.ui.base.BaseViewModel
import com.teltatia.menstruation.utils.ToastUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class WithdrawRecordViewModel(val repository: WithdrawRecordRepository) : BaseViewModel() {
    val withdrawRecordData = MutableLiveData<WithdrawRecordResponse>()

    fun getWithdrawRecord(page: Int) {

        launchUI {
            withContext(Dispatchers.IO) {
                repository.getWithdrawRecord(page)
            }.let {
                // Success replaces the LiveData value, ErrorMessage shows a toast, and any other
                // result is ignored.
                if (it is ResultData.Success) {
                    withdrawRecordData.value = it.data
                } else if (it is ResultData.ErrorMessage) {
                    ToastUtils.show(it.message.toString())
                }
            }
        }
    }

}
