/*
 * Fetches a seckill goods detail and places a VIP order through the repository, running each call
 * on the IO dispatcher. A Success result is posted to the matching LiveData, while an ErrorMessage
 * is shown as a toast and leaves that LiveData unchanged.
 */
package com.teltatia.menstruation.ui.activity.seckillGoodsDetail

import androidx.lifecycle.MutableLiveData

import com.teltatia.menstruation.data.SeckillDetailResponse
import com.teltatia.menstruation.data.VipOrderResponse
import com.teltatia.menstruation.data.repository.SeckillGoodsDetailRepository
import com.teltatia.menstruation.net.ResultData
import com.teltatia.menstruation.ui.base.BaseViewModel
import com.teltatia.menstruation.utils.ToastUtils

import io.reactivex.disposables.CompositeDisposable

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SeckillGoodsDetailViewModel(private val repository: SeckillGoodsDetailRepository) : BaseViewModel() {

    /**
     * After a failed request, observers keep the previous value.
     */
    val seckillGoodsDetailData: MutableLiveData<SeckillDetailResponse> = MutableLiveData()
    val buyVipData: MutableLiveData<VipOrderResponse> = MutableLiveData()

    /**
     * Disposed in onCleared before the base cleanup, so subscriptions added to it end with the
     * ViewModel.
     */
    internal var mCompositeDisposable = CompositeDisposable()

    override fun onCleared() {
        mCompositeDisposable.dispose()
        super.onCleared()
    }

    /**
     * goodsId must be non-null, because it is force-unwrapped before the repository call.
     */
    fun getSeckillGoodsDetail(goodsId: String?,status:Int) {
        launchUI {
            when (val result = withContext(Dispatchers.IO) { repository.getSeckillGoodsDetail(goodsId!!,status) }){
                is ResultData.Success ->{
                    seckillGoodsDetailData.value = result.data
                }
                is ResultData.ErrorMessage ->{
                    ToastUtils.show(result.message.toString())
                }
            }
        }
    }

    fun buyVip(curPayWay:Int){

        launchUI {
            // The when is used as a statement, so any result type besides these two is ignored.
            when(val result = withContext(Dispatchers.IO){repository.buyVip(curPayWay)}){
                is ResultData.Success ->{
                    buyVipData.value = result.data
                }
                is ResultData.ErrorMessage ->{
                    ToastUtils.show(result.message.toString())
                }
            }
        }
    }
}
