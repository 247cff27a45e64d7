/*
 * Sends five symptom strings to the repository on the IO dispatcher, then publishes a success
 * reply to observers through changeSymptomData or shows an error message result as a toast.
 */
package com.teltatia.menstruation.ui.activity.symptom

import androidx.lifecycle.MutableLiveData
import com.teltatia.menstruation.data.bean.CommonBean
import com.teltatia.menstruation.data.repository.SymptomRepository
import com.teltatia.menstruation.net.ResultData
import com.teltatia.menstruation.ui.base.BaseViewModel
import com.teltatia.menstruation.utils.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SymptomViewModel(private val repository: SymptomRepository): BaseViewModel() {

    /**
     * Set only when the call succeeds with ok equal to 1; any other reply leaves it unchanged.
     */
    val changeSymptomData = MutableLiveData<CommonBean>()


    fun changeSymptom(symptomHead: String,symptomAbdomen: String,symptomWaist: String,
                      symptomAll: String,symptomOther: String){
        launchUI {
            val data = withContext(Dispatchers.IO) {
                repository.changeSymptom(symptomHead,symptomAbdomen,symptomWaist,symptomAll,symptomOther)
            }

            if (data is ResultData.Success) {
                // A success whose ok is not 1, such as 0, is dropped silently, with neither an
                // update nor a toast.
                if (data.data.ok == 1){
                    changeSymptomData.value = data.data
                }
            }

            if (data is ResultData.ErrorMessage) {
                ToastUtils.show(data.message.toString())
            }
        }
    }
}
