/*
 * Loads goods detail for an id and publishes it: the repository call runs on Dispatchers.IO, then
 * a success sets newGoodsDetailData, which the detail activity observes, and an error message is
 * shown as a toast instead. Each call starts a new load; nothing is emitted on error, and a null
 * id throws inside the IO block.
 */
package com.teltatia.menstruation.ui.activity.newGoodsDetail

import androidx.lifecycle.MutableLiveData
import com.teltatia.menstruation.data.NewGoodsDetailResponse
import com.teltatia.menstruation.data.repository.NewGoodsDetailRepository
import com.teltatia.menstruation.net.ResultData
import com.teltatia.menstruation.ui.base.BaseViewModel
import com.teltatia.menstruation.utils.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class NewGoodsDetailViewModel(private val repository: NewGoodsDetailRepository) : BaseViewModel(){
    val newGoodsDetailData = MutableLiveData<NewGoodsDetailResponse>()

    fun requestNewGoodsDetail(id: String?){
        launchUI {
            val result = withContext(Dispatchers.IO) {
                repository.getNewGoodsDetail(id!!)
            }
            when(result) {
                is ResultData.Success -> {
                    newGoodsDetailData.value = result.data
                }
                //错误信息
                is ResultData.ErrorMessage -> {
                    ToastUtils.show("${result.message}")
                }
            }
        }
    }
}
