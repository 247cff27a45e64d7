package com.teltatia.menstruation.ui.activity.alldiary

import androidx.lifecycle.MutableLiveData
import com.teltatia.menstruation.data.DiaryListResponse
import com.teltatia.menstruation.data.repository.AllDiaryRepository
import com.teltatia.menstruation.net.ResultData
import com.teltatia.menstruation.ui.base.BaseViewModel
import com.teltatia.menstruation.utils.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 全部日记 - ViewModel
 */
class AllDiaryViewModel(private val repository: AllDiaryRepository): BaseViewModel() {

    // 日记列表
    val diaryList = MutableLiveData<DiaryListResponse>()

    // 获取日记列表
    fun getDiaryList(pageFind: Int) {
        launchUI {
            // The repository call runs on the IO dispatcher, so the network or storage work stays
            // off the main thread.
            val data: ResultData<DiaryListResponse?>? = withContext(Dispatchers.IO) {
                repository.getDiaryList(pageFind)
            }
            // A null result changes nothing and shows no message.
            when(data){
                is ResultData.Success -> {
                    // The value is set after withContext returns to the launching context, so the
                    // activity's observer receives the page. Each page replaces the previous value
                    // rather than being merged here.
                    diaryList.value = data.data
                }
                is ResultData.ErrorMessage -> {
                    ToastUtils.show(data.message.toString())
                }
                else -> {
                }
            }
        }
    }
}
