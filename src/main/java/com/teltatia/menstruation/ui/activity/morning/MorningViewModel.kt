/*
 * Runs clock-in, reward-withdrawal, clock-info and Alipay-binding requests through
 * MorningRepository and publishes the results to observers. Each method starts a coroutine with
 * launchUI and runs one repository call on Dispatchers.IO. Back in the launching context, it
 * either sets the matching LiveData or shows the error message as a toast. The methods share no
 * state other than the repository, so they need no particular call order.
 */
package com.teltatia.menstruation.ui.activity.morning

import androidx.lifecycle.MutableLiveData
import com.teltatia.menstruation.extractType
import com.teltatia.menstruation.data.ClockMatchInfoResponse
import com.teltatia.menstruation.data.ClockWithdrawResponse
import com.teltatia.menstruation.data.LoginResponse
import com.teltatia.menstruation.data.bean.CommonBean
import com.teltatia.menstruation.data.repository.MorningRepository
import com.teltatia.menstruation.net.ResultData
import com.teltatia.menstruation.ui.base.BaseViewModel
import com.teltatia.menstruation.utils.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MorningViewModel(private val repository: MorningRepository) : BaseViewModel() {
    /**
     * Each LiveData holds only the latest successful result of its own call; a failure leaves it
     * unchanged and only shows a toast.
     */
    val clockInData = MutableLiveData<CommonBean>()
    val clockInfoData = MutableLiveData<ClockMatchInfoResponse>()
    val clockWithdrawData = MutableLiveData<ClockWithdrawResponse>()
    val bindAliData = MutableLiveData<LoginResponse>()


    fun getClockMatchInfo(currentSelected: Int) {
        launchUI {
            val data = withContext(Dispatchers.IO) { repository.getClockMatchInfo(currentSelected) }
            when (data) {
                is ResultData.Success -> {
                    // Setting value requires the main thread; withContext has already resumed in
                    // launchUI's context by this line.
                    clockInfoData.value = data.data
                }
                is ResultData.ErrorMessage -> {
                    ToastUtils.show(data.message.toString())
                }
            }
        }
    }

    fun withdrawClockReward(currentSelected: Int) {
        launchUI {
            val data =
                withContext(Dispatchers.IO) {
                    repository.withdrawClockReward(
                        currentSelected,
                        extractType.toString()
                    )
                }
            when (data) {
                is ResultData.Success -> {
                    clockWithdrawData.value = data.data
                }
                is ResultData.ErrorMessage -> {
                    ToastUtils.show(data.message.toString())
                }
            }
        }
    }

    fun clockIn(currentSelected: Int, requestClockDate: Int?) {
        launchUI {
            val data =
                withContext(Dispatchers.IO) { repository.clockIn(currentSelected, requestClockDate) }
            when (data) {
                is ResultData.Success -> {
                    clockInData.value = data.data
                }
                is ResultData.ErrorMessage -> {
                    ToastUtils.show(data.message.toString())
                }
            }
        }
    }

    fun alipayBind(authCode: String?) {
        launchUI {
            // authCode must be non-null: the !! throws inside the IO block before any request is
            // made.
            val data = withContext(Dispatchers.IO) { repository.bindAliPay(authCode!!) }
            when (data) {
                is ResultData.Success -> {
                    bindAliData.value = data.data
                }
                is ResultData.ErrorMessage -> {
                    ToastUtils.show(data.message.toString())
                }
            }
        }
    }

}
