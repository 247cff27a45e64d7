/*
 * Checks a delivery address form and submits an exchange order for goods, publishing the
 * repository's response through payData. Callers run isMeetExchange first as a synchronous check,
 * then call toExchange. toExchange runs the repository call on the IO dispatcher inside launchUI,
 * then either posts the success payload or toasts the error message. Null address and product
 * fields are sent as empty strings.
 */
package com.teltatia.menstruation.ui.activity.goodsPay

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.teltatia.menstruation.data.GoodsPayResponse
import com.teltatia.menstruation.data.repository.GoodsPayRepository
import com.teltatia.menstruation.net.ResultData
import com.teltatia.menstruation.ui.base.BaseViewModel
import com.teltatia.menstruation.utils.ToastUtils
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GoodsPayViewModel(private val repository: GoodsPayRepository) : BaseViewModel() {

    /**
     * Set only on a successful exchange, so observers get no update when the exchange fails.
     */
    val payData = MutableLiveData<GoodsPayResponse>()

    internal var mCompositeDisposable = CompositeDisposable()


    override fun onCleared() {
        // Disposed before the base class cleanup runs.
        mCompositeDisposable.dispose()
        super.onCleared()
    }

    /**
     * Returns false as soon as any of the six fields is null or empty. For example, a blank area
     * with every other field filled gives false. A string of spaces counts as filled, because
     * TextUtils.isEmpty checks only for null or zero length.
     */
    fun isMeetExchange(
        consignee: String,
        phone_number: String,
        full_address: String,
        province: String?,
        city: String?,
        area: String?
    ): Boolean {
        return when {
            TextUtils.isEmpty(consignee) -> false
            TextUtils.isEmpty(phone_number) -> false
            TextUtils.isEmpty(city) -> false
            TextUtils.isEmpty(province) -> false
            TextUtils.isEmpty(area) -> false
            TextUtils.isEmpty(full_address) -> false
            else -> true
        }

    }


    fun toExchange(
        consignee: String,
        phone_number: String,
        province: String?,
        city: String?,
        area: String?,
        full_address: String,
        leave_msg: String,
        styles: String?,
        sizes: String?,
        goods_id: String,
        style_id: String?,
        size_id: String?,
        payWay: Int
    ) {
        launchUI {
            // setValue below must run on the main thread, so only the repository call is moved to
            // IO.
            val data = withContext(Dispatchers.IO) {
                repository.toExchange(
                    consignee,
                    phone_number,
                    province ?: "",
                    city ?: "",
                    area ?: "",
                    full_address,
                    leave_msg,
                    styles ?: "",
                    sizes ?: "",
                    goods_id,
                    style_id ?: "",
                    size_id ?: "",
                    payWay
                )
            }
            // Any other result variant is ignored with no feedback.
            if (data is ResultData.Success) {
                payData.value = data.data
            } else if (data is ResultData.ErrorMessage) {
                ToastUtils.show(data.message.toString())
            }
        }
    }

}
