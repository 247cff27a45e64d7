/*
 * Loads pages of earnings records, places a VIP order for a chosen payment method, and binds a
 * WeChat account, all through the injected repository. Each request runs inside launchUI, and
 * withContext moves the repository call onto the IO dispatcher. The success payload is then
 * published to one of three LiveData fields for the screen to observe. Error messages are shown as
 * toasts instead, so these methods publish only successful payloads.
 */
package com.teltatia.menstruation.ui.activity.earningRecord

import androidx.lifecycle.MutableLiveData
import com.teltatia.menstruation.data.EarningsRecordResponse
import com.teltatia.menstruation.data.LoginResponse
import com.teltatia.menstruation.data.VipOrderResponse
import com.teltatia.menstruation.data.repository.EarningsRecordRepository
import com.teltatia.menstruation.net.ResultData
import com.teltatia.menstruation.ui.base.BaseViewModel
import com.teltatia.menstruation.utils.ToastUtils
import com.teltatia.menstruation.utils.UserInfoUtils
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class EarningsRecordViewModel(private val repository: EarningsRecordRepository) : BaseViewModel() {

    val earningsRecordList = MutableLiveData<EarningsRecordResponse>()

    val buyVipData = MutableLiveData<VipOrderResponse>()

    val mLoginData = MutableLiveData<LoginResponse>()

    internal var mCompositeDisposable = CompositeDisposable()

    /**
     * The container is disposed before the base cleanup, so any Rx subscriptions added to it stop
     * when the ViewModel is cleared.
     */
    override fun onCleared() {
        mCompositeDisposable.dispose()
        super.onCleared()
    }

    fun getEarningsRecordList(page: Int) {
        launchUI {
            val data = withContext(Dispatchers.IO) { repository.getEarningsRecordList(page) }
            // Only Success and ErrorMessage are handled, so any other result kind changes nothing
            // and shows nothing.
            when (data) {
                is ResultData.Success -> {
                    // Each call replaces the previous value, so pages are not merged here.
                    earningsRecordList.value = data.data
                }
                is ResultData.ErrorMessage -> {
                    ToastUtils.show("${data.message}")
                }
            }
        }
    }

    fun buyVip(curPayWay: Int) {
        launchUI {
            val data = withContext(Dispatchers.IO) { repository.buyVip(curPayWay) }
            when (data) {
                is ResultData.Success -> {
                    buyVipData.value = data.data
                }
                is ResultData.ErrorMessage -> {
                    ToastUtils.show("${data.message}")
                }
            }
        }
    }

    /**
     * 绑定微信
     */
    fun updateUserWx(code: String) {
        launchUI {
            val data = withContext(Dispatchers.IO) { repository.bindWx(code) }
            when (data) {
                is ResultData.Success -> {
                    // The login data is stored before it is published, so observers of mLoginData
                    // that read UserInfoUtils already see the new binding.
                    UserInfoUtils.setLoginData(data.data)
                    ToastUtils.show("微信授权成功")
                    mLoginData.value = data.data
                }
                is ResultData.ErrorMessage -> {
                    ToastUtils.show("${data.message}")
                }
            }
        }
    }

}
