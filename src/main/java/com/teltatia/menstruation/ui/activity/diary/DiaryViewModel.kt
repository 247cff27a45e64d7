/*
 * Connects the diary screen to DiaryRepository. Each public method starts a coroutine with
 * launchUI and runs one repository call inside withContext(Dispatchers.IO). When that returns, a
 * success result goes into a LiveData field, and an ErrorMessage result is shown as a toast.
 * Observers read results only through these fields.
 */
package com.teltatia.menstruation.ui.activity.diary

import androidx.lifecycle.MutableLiveData
import com.teltatia.menstruation.data.DiaryByDateResponse
import com.teltatia.menstruation.data.UploadDiaryResponse
import com.teltatia.menstruation.data.bean.CommonBean
import com.teltatia.menstruation.data.repository.DiaryRepository
import com.teltatia.menstruation.net.ResultData
import com.teltatia.menstruation.ui.base.BaseViewModel
import com.teltatia.menstruation.utils.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

class DiaryViewModel(private val repository: DiaryRepository) : BaseViewModel() {


    /**
     * Only a successful getDiaryByDate sets this, so a failed lookup leaves the previous diary in
     * place.
     */
    val diaryData = MutableLiveData<DiaryByDateResponse>()

    val photoData = MutableLiveData<MutableList<String>>()

    val deleteData = MutableLiveData<CommonBean>()

    val uploadDiaryImg = MutableLiveData<UploadDiaryResponse>()
    //获取日记详情

    fun getDiaryByDate(curDate: String) {

        launchUI {
            val data = withContext(Dispatchers.IO) {
                repository.getDiaryByDate(curDate)
            }

            when (data) {
                is ResultData.Success -> {

                    diaryData.value = data.data
                }
                is ResultData.ErrorMessage -> {
                    ToastUtils.show(data.message.toString())
                }
            }
        }
    }


    fun deleteDiary(date: String) {

        launchUI {
            val data = withContext(Dispatchers.IO) {
                repository.deleteDiary(date)
            }

            when (data) {
                is ResultData.Success -> {
                    // Observers learn that a deletion succeeded only here, because a failure shows
                    // a toast and leaves deleteData unchanged.
                    deleteData.value = data.data
                }
                is ResultData.ErrorMessage -> {
                    ToastUtils.show(data.message.toString())
                }
            }
        }
    }


    fun saveDiary(dateValue: String, content: String, photoName: List<String>?, symptom: String) {

        launchUI {
            val data = withContext(Dispatchers.IO) {
                // A null photo list is sent as an empty list, so the repository always gets a
                // non-null list.
                repository.saveDiary(dateValue, content, photoName ?: listOf(), symptom)
            }

            // A success publishes nothing, so callers get no signal from saveDiary except a toast
            // on error.
            when (data) {
                is ResultData.Success -> {
                }
                is ResultData.ErrorMessage -> {
                    ToastUtils.show(data.message.toString())
                }
            }
        }
    }

    //上传日记图片
    fun uploadDiaryImg(diaryImg: File?) {
        launchUI {
            val data = withContext(Dispatchers.IO) {
                // The file is sent as JPEG in multipart field "file" under the fixed name
                // diary.jpg, whatever the local file is called, and the body is built on the IO
                // dispatcher along with the upload.
                val requestFile: RequestBody = RequestBody.create(MediaType.parse("image/jpeg"), diaryImg)
                val picture: MultipartBody.Part = MultipartBody.Part.createFormData("file", "diary.jpg", requestFile)
                repository.uploadDiaryImg(picture)
            }
            when (data) {
                is ResultData.Success -> {
                    uploadDiaryImg.value = data.data
                }
                is ResultData.ErrorMessage -> {
                    ToastUtils.show(data.message.toString())
                }
            }
        }
    }


}
