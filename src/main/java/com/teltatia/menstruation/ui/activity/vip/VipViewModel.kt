/*
 * Loads VIP details and the VIP price list and places VIP orders for the screen, publishing each
 * result through its own LiveData. Every request runs the VipRepository call on the IO dispatcher
 * inside launchUI, then stores a Success payload in the matching LiveData or shows an ErrorMessage
 * as a toast. The calls share no state and can run in any order.
 */
package com.teltatia.menstruation.ui.activity.vip

import androidx.lifecycle.MutableLiveData

import com.teltatia.menstruation.data.VipDetailResponse
import com.teltatia.menstruation.data.VipGoodsListResponse
import com.teltatia.menstruation.data.VipOrderResponse
import com.teltatia.menstruation.data.repository.VipRepository
import com.teltatia.menstruation.net.ResultData
import com.teltatia.menstruation.ui.base.BaseViewModel
import com.teltatia.menstruation.utils.ToastUtils

import io.reactivex.disposables.CompositeDisposable

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class VipViewModel(private val repository: VipRepository) : BaseViewModel() {

    //购买VIP
    val buyVipData = MutableLiveData<VipOrderResponse>()

    /**
     * Disposed in onCleared, so any RxJava subscription added here ends with the ViewModel.
     */
    internal var mCompositeDisposable = CompositeDisposable()

    override fun onCleared() {
        mCompositeDisposable.dispose()
        super.onCleared()
    }

    //获取 vip 信息
    val vipInfoData = MutableLiveData<VipDetailResponse>()

    fun requestVipInfo() {
        launchUI {
            // withContext suspends the launchUI coroutine until the repository returns, so the
            // result is handled back in that coroutine.
            val data = withContext(Dispatchers.IO) { repository.getVipInfo() }
            if (data is ResultData.Success) {
                vipInfoData.value = data.data
            } else if (data is ResultData.ErrorMessage) {
                // Any other ResultData case is ignored, and vipInfoData keeps its previous value.
                ToastUtils.show(data.message.toString())
            }
        }
    }

    //获取 vip 价格列表
    val vipGoodsData = MutableLiveData<VipGoodsListResponse>()

    fun requestVipList(currVipGoodsPag: Int) {
        launchUI {
            // The page number goes to the repository unchanged.
            val data = withContext(Dispatchers.IO) { repository.getVipList(currVipGoodsPag) }
            if (data is ResultData.Success) {
                vipGoodsData.value = data.data
            } else if (data is ResultData.ErrorMessage) {
                ToastUtils.show(data.message.toString())
            }
        }
    }

    //开通VIP
    fun toBuyVip(payWay: Int) {
        launchUI {
            val data = withContext(Dispatchers.IO) { repository.buyVip(payWay) }
            if (data is ResultData.Success) {
                // A failed purchase leaves buyVipData unchanged, so observers only see successful
                // orders.
                buyVipData.value = data.data
            } else if (data is ResultData.ErrorMessage) {
                ToastUtils.show(data.message.toString())
            }
        }
    }

}
