/*
 * Requests a deposit order from the repository on the IO dispatcher and publishes it through
 * clockPayData, which the activity observes to start the chosen payment. An ErrorMessage result
 * becomes a toast, and any other non-Success result is dropped. mCompositeDisposable holds the
 * activity's bus subscriptions until the view model is cleared.
 */
package com.teltatia.menstruation.ui.activity.morningPay

import androidx.lifecycle.MutableLiveData
import com.teltatia.menstruation.data.ClockPayResponse
import com.teltatia.menstruation.data.repository.MorningPayRepository
import com.teltatia.menstruation.net.ResultData
import com.teltatia.menstruation.ui.base.BaseViewModel
import com.teltatia.menstruation.utils.ToastUtils
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/*
* liveData
* repository
* */

class MorningPayViewModel(private val repository: MorningPayRepository) : BaseViewModel() {
    val clockPayData = MutableLiveData<ClockPayResponse>()
    /**
     * Declared internal and shared so the activity can add its RxBus subscriptions here.
     */
    internal var mCompositeDisposable = CompositeDisposable()

    override fun onCleared() {
        // After dispose the container is unusable, so any Disposable added to it later is disposed
        // at once.
        mCompositeDisposable.dispose()
        super.onCleared()
    }

    fun clockPay(currentSelected: Int, curPayWay: Int) {
        launchUI {
            // The pay way is sent as text, so 2 becomes "2".
            val data = withContext(Dispatchers.IO) { repository.clockPay(currentSelected, curPayWay.toString()) }
            if (data is ResultData.Success) {
                clockPayData.value = data.data
            } else if (data is ResultData.ErrorMessage) {
                ToastUtils.show(data.message.toString())
            }
        }
    }
}
