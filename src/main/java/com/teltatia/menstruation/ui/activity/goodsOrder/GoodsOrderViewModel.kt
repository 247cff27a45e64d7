/*
 * Loads a page of goods orders and starts a repeat payment for one order. Each repository call
 * runs on the IO dispatcher inside launchUI. A success result is then posted to a LiveData for the
 * screen to observe, and an error message is shown as a toast. Any other result is dropped. The
 * disposable container is disposed when the ViewModel is cleared.
 */
package com.teltatia.menstruation.ui.activity.goodsOrder

import androidx.lifecycle.MutableLiveData
import com.teltatia.menstruation.data.GoodsOrderResponse
import com.teltatia.menstruation.data.GoodsPayResponse
import com.teltatia.menstruation.data.repository.GoodsOrderRepository
import com.teltatia.menstruation.net.ResultData
import com.teltatia.menstruation.ui.base.BaseViewModel
import com.teltatia.menstruation.utils.ToastUtils
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GoodsOrderViewModel(internal val repository: GoodsOrderRepository): BaseViewModel() {
    val goodsOrderData = MutableLiveData<GoodsOrderResponse>()
    val secondPayData = MutableLiveData<GoodsPayResponse>()

    internal var mCompositeDisposable = CompositeDisposable()

    override fun onCleared() {
        // Disposal happens before super.onCleared(), so anything added to the container is cut off
        // as the ViewModel ends.
        mCompositeDisposable.dispose()
        super.onCleared()
    }


    fun requestGoodsOrder(currentPage: Int, currentTabPosition: Int){
        launchUI {
            val data = withContext(Dispatchers.IO) {
                repository.getGoodsOrder(currentPage, currentTabPosition)
            }
            if (data is ResultData.Success<GoodsOrderResponse>) {
                goodsOrderData.value = data.data
            } else if (data is ResultData.ErrorMessage) {
                // toString() means a null message is shown as the text "null" rather than skipped.
                ToastUtils.show(data.message.toString())
            }
        }
    }

    fun toPay(orderId:String, pay_type:Int){
        launchUI {
            val data = withContext(Dispatchers.IO) {
                // The pay type is sent as its decimal string, so 2 becomes "2".
                repository.toPay(orderId,pay_type.toString())
            }
            if (data is ResultData.Success<GoodsPayResponse>) {
                secondPayData.value = data.data
            } else if (data is ResultData.ErrorMessage) {
                ToastUtils.show(data.message.toString())
            }
        }
    }
}
