/*
 * Loads the lucky-wheel info and draws a reward by running each repository call on the IO
 * dispatcher inside launchUI, then branching on the ResultData it returns. Loaded info is
 * published through luckyWheelData, while draw outcomes go to the navigator. Errors show a toast.
 */
package com.teltatia.menstruation.ui.activity.luckyWheel

import androidx.lifecycle.MutableLiveData
import com.teltatia.menstruation.data.LuckyWheelInfoResponse
import com.teltatia.menstruation.data.repository.LuckyWheelRepository
import com.teltatia.menstruation.net.ResultData
import com.teltatia.menstruation.ui.base.BaseViewModel
import com.teltatia.menstruation.utils.ToastUtils
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LuckyWheelViewModel(private val repository: LuckyWheelRepository): BaseViewModel() {
    /**
     * Held weakly so this view model does not keep the activity alive. It stays null until
     * setNavigator runs, and any call made through it is skipped once the activity is gone.
     */
    private var mNavigator: WeakReference<LuckyWheelNavigator>? = null

    val luckyWheelData = MutableLiveData<LuckyWheelInfoResponse>()

    fun getLuckyWheelInfo() {
        launchUI {
            val data = withContext(Dispatchers.IO){ repository.getLuckyWheelInfo() }

            when(data){
                is ResultData.Success -> {
                    luckyWheelData.value = data.data
                }
                is ResultData.ErrorMessage ->{
                    ToastUtils.show(data.message + "")
                }
            }
        }
    }

    fun drawReward() {
        launchUI {
            val data = withContext(Dispatchers.IO){ repository.drawReward() }

            when(data){
                is ResultData.Success -> {
                    // Only ok == 1 counts as a win. Any other value reports an error, with no
                    // toast.
                    if (data.data.ok == 1) {
                        mNavigator?.get()?.drawRewardSuccess(data.data.data)
                    } else {
                        mNavigator?.get()?.drawRewardError()
                    }
                }
                is ResultData.ErrorMessage ->{
                    ToastUtils.show(data.message + "")
                    // The toast is shown first, then the view is told the draw failed.
                    mNavigator?.get()?.drawRewardError()
                }
            }
        }
    }

    fun setNavigator(navigator: LuckyWheelActivity) {
        this.mNavigator = WeakReference(navigator)
    }
}
