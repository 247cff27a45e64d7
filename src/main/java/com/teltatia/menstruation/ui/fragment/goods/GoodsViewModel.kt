/*
 * Loads goods data. Each fetch runs its repository call on the IO dispatcher, then either
 * publishes a success to its own LiveData for observers or shows the error message as a toast. The
 * seckill and subsidy loads are independent of each other.
 */
package com.teltatia.menstruation.ui.fragment.goods

import androidx.lifecycle.MutableLiveData
import com.teltatia.menstruation.data.SeckillInfoResponse
import com.teltatia.menstruation.data.SubsidyMoreResponse
import com.teltatia.menstruation.data.repository.GoodsRepository
import com.teltatia.menstruation.net.ResultData
import com.teltatia.menstruation.ui.base.BaseViewModel
import com.teltatia.menstruation.utils.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GoodsViewModel(private val repository: GoodsRepository) : BaseViewModel() {

    val seckillInfo = MutableLiveData<SeckillInfoResponse>()

    fun getSeckillInfo(curCategoryId: Int) {
        launchUI {
            val data = withContext(Dispatchers.IO) { repository.getSeckillInfo(curCategoryId) }
            // A result that is neither Success nor ErrorMessage matches no branch, so the LiveData
            // stays unchanged and nothing is shown.
            if (data is ResultData.Success) {
                seckillInfo.value = data.data
            } else if (data is ResultData.ErrorMessage) {
                ToastUtils.show(data.message.toString())
            }
        }
    }

    val subsidyData = MutableLiveData<SubsidyMoreResponse>()

    fun getSubsidyList(pageFind: Int, curCategoryId: Int) {
        launchUI {
            // Each successful page replaces the previous value in subsidyData instead of being
            // appended to it.
            val data = withContext(Dispatchers.IO) { repository.getSubsidyGoods(pageFind, curCategoryId) }
            if (data is ResultData.Success) {
                subsidyData.value = data.data
            } else if (data is ResultData.ErrorMessage) {
                ToastUtils.show(data.message.toString())
            }
        }
    }
}
