/*
 * Runs the withdraw screen's three network actions: loading page info, withdrawing and binding
 * Alipay. Each repository call runs on the IO dispatcher, and its result is handled back inside
 * the launchUI block. Page info is published through extractInfo, while withdrawal and binding
 * results go to the navigator registered by setNavigator. An error message from any of the three
 * is shown as a toast.
 */
package com.teltatia.menstruation.ui.activity.withdraw

import androidx.lifecycle.MutableLiveData
import com.teltatia.menstruation.data.ExtractPageResponse
import com.teltatia.menstruation.data.repository.WithdrawRepository
import com.teltatia.menstruation.net.ResultData
import com.teltatia.menstruation.ui.base.BaseViewModel
import com.teltatia.menstruation.utils.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.lang.ref.WeakReference

class WithdrawViewModel(
  private val repository: WithdrawRepository
) : BaseViewModel() {


  val extractInfo = MutableLiveData<ExtractPageResponse>()

  /**
   * Held weakly so this ViewModel does not keep the activity alive; if it is null or cleared,
   * callbacks are silently dropped.
   */
  private var mNavigator: WeakReference<WithdrawNavigator>? = null

  fun loadExtractInfo() {
    launchUI {
      val result = withContext(Dispatchers.IO) {
        repository.getExtractInfo()
      }
      when(result){
        is ResultData.Success->{
          extractInfo.value = result.data
        }
        is ResultData.ErrorMessage->{
          ToastUtils.show(result.message.toString())
        }
      }
    }
  }


  fun extractMoney(pay_type: Int, type: Int) {
    launchUI {
      val extractMoneyResponse = withContext(Dispatchers.IO) {
        repository.extractMoney(pay_type, type)
      }
      when(extractMoneyResponse){
        is ResultData.Success->{
          // 30017: withdrawal limit exceeded, 97: real-name verification failed
          when(extractMoneyResponse.data.ok){
            // Only ok values 1, 30017 and 97 reach the navigator; any other value gives no
            // callback and no toast.
            1-> {mNavigator?.get()?.extractMoneySuccess(extractMoneyResponse.data.data)}
            30017->{mNavigator?.get()?.extractMoneyExcess()}
            97-> {mNavigator?.get()?.realNameFail()}
          }
        }
        is ResultData.ErrorMessage->{
          ToastUtils.show(extractMoneyResponse.message.toString())
        }
      }
    }
  }

  /**
   * Must be called before extractMoney or alipayBind completes, otherwise their results reach no
   * one.
   */
  fun setNavigator(navigator: WithdrawActivity) {
    mNavigator = WeakReference(navigator)
  }

  fun alipayBind(authCode: String) {
    launchUI {
      val result = withContext(Dispatchers.IO) {
        repository.bindAliPay(authCode)
      }
      when(result){
        is ResultData.Success->{
          mNavigator?.get()?.alipayBindSuccess(result.data)
        }
        is ResultData.ErrorMessage->{
          ToastUtils.show(result.message.toString())
        }
      }
    }
  }
}
