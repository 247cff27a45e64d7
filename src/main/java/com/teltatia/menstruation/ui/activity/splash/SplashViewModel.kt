/*
 * Loads the base configuration through the repository on an IO thread and publishes only a
 * successful payload to observers through configData.
 */
package com.teltatia.menstruation.ui.activity.splash

import androidx.lifecycle.MutableLiveData
import com.teltatia.menstruation.data.ConfigBaseResponse
import com.teltatia.menstruation.data.repository.SplashRepository
import com.teltatia.menstruation.net.MyResponse
import com.teltatia.menstruation.net.ResultData
import com.teltatia.menstruation.ui.base.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SplashViewModel(private val repository: SplashRepository) : BaseViewModel() {

    /**
     * Stays unset until a fetch succeeds; failed fetches never post here.
     */
    val configData = MutableLiveData<MyResponse<ConfigBaseResponse>>()

    fun getConfigBase() {
        launchUI {
            // The repository call runs on Dispatchers.IO, and its result is handed back to the
            // coroutine started by launchUI.
            val result = withContext(Dispatchers.IO) {
                repository.getConfigBase()
            }
            // Any result other than Success is ignored, so observers keep the previous value.
            when (result) {
                is ResultData.Success -> {
                    configData.value = result.data
                }
                else -> {
                }
            }
        }
    }


}
