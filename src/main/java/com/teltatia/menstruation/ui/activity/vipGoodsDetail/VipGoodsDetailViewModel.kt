/*
 * Fetches VIP goods details through the repository on the IO dispatcher and publishes a successful
 * result in vipGoodsDetail for the activity to observe.
 */
package com.teltatia.menstruation.ui.activity.vipGoodsDetail

import androidx.lifecycle.MutableLiveData
import com.teltatia.menstruation.data.VipGoodsDetailResponse
import com.teltatia.menstruation.data.repository.VipGoodsDetailRepository
import com.teltatia.menstruation.net.ResultData
import com.teltatia.menstruation.ui.base.BaseViewModel
import com.teltatia.menstruation.utils.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class VipGoodsDetailViewModel(val repository: VipGoodsDetailRepository) : BaseViewModel() {
    
    val vipGoodsDetail=MutableLiveData<VipGoodsDetailResponse>()
    
    fun requestVipGoodsDetail(goodsId:String){
        launchUI { 
            // A when over the result: success sets the LiveData value. An error message only shows
            // a toast and leaves the LiveData unchanged, so observers are not called.
            when(val data= withContext(Dispatchers.IO){
                repository.getVipGoodsDetail(goodsId)
            }){
                is ResultData.Success->{
                    vipGoodsDetail.value=data.data
                }
                is ResultData.ErrorMessage->ToastUtils.show(data.message.toString())
            }
        }
    }
}
