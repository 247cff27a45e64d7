/*
 * Gives each view model a coroutine scope on the main thread that lives as long as the view model
 * does.
 */
package com.teltatia.menstruation.ui.base

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * 所有ViewModel的基类。launchUI 在主线程启动协程，ViewModel 清除时一并取消
 */
open class BaseViewModel : ViewModel() {

    /**
     * SupervisorJob keeps one failed coroutine from cancelling the others launched here.
     */
    private val uiScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    fun launchUI(block: suspend CoroutineScope.() -> Unit) = uiScope.launch { block() }

    override fun onCleared() {
        super.onCleared()
        // Cancelling stops pending work from updating a screen that is gone.
        uiScope.cancel()
    }
}
