/*
 * Runs the home screen's server requests and hands their results to the UI. Each request method
 * runs one repository call on Dispatchers.IO inside launchUI, then branches on the returned
 * ResultData. A Success payload is cast to its response type and either written to a LiveData the
 * fragment observes or, for QR code generation, passed back through the navigator. An ErrorMessage
 * becomes a toast, and any other ResultData case is ignored without feedback. setNavigator must be
 * called before faceMakeAqrcode, or that result is silently discarded.
 */
package com.teltatia.menstruation.ui.fragment.home

import androidx.lifecycle.MutableLiveData
import com.teltatia.menstruation.data.DayRedInfoResponse
import com.teltatia.menstruation.data.EatClockResponse
import com.teltatia.menstruation.data.HomeInfoResponse
import com.teltatia.menstruation.data.MakeAqrcodeResponse
import com.teltatia.menstruation.data.MensSignResponse
import com.teltatia.menstruation.data.ShareSuccessRewardResponse
import com.teltatia.menstruation.data.SignVideoResponse
import com.teltatia.menstruation.data.UpdateMensesResponse
import com.teltatia.menstruation.data.bean.CommonBean
import com.teltatia.menstruation.data.repository.HomeRepository
import com.teltatia.menstruation.net.MyResponse
import com.teltatia.menstruation.net.ResultData
import com.teltatia.menstruation.ui.base.BaseViewModel
import com.teltatia.menstruation.utils.ToastUtils
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class HomeViewModel(private val repository: HomeRepository) : BaseViewModel() {

    val homeInfo = MutableLiveData<HomeInfoResponse>()
    val mensSignData = MutableLiveData<MensSignResponse>()
    val mensSignInfoData = MutableLiveData<MensSignResponse>()
    val eatClockData = MutableLiveData<EatClockResponse>()
    val updateMensesInfo = MutableLiveData<MyResponse<UpdateMensesResponse>>()
    val shareSuccessRewardData = MutableLiveData<ShareSuccessRewardResponse>()
    val dayRedData = MutableLiveData<DayRedInfoResponse>()
    val eatVideoData = MutableLiveData<SignVideoResponse>()
    /**
     * Starts at 1 before any observer sets it, so observers receive 1 on their first subscription.
     */
    val chooseMonthIndex = MutableLiveData<Int>(1)//选中月份
    /**
     * Held weakly so this ViewModel, which can outlive its fragment, does not keep the fragment in
     * memory; get() returns null once the fragment has been collected.
     */
    private var mNavigator: WeakReference<HomeNavigator>? = null

    /**
     * The homeInfo property already produces a JVM getter named getHomeInfo(), so this function
     * needs a different JVM name to avoid a signature clash; Kotlin callers still call
     * getHomeInfo().
     */
    @JvmName("getHomeInfo_2")
    fun getHomeInfo() {
        launchUI {
            val data = withContext(Dispatchers.IO) { repository.getHomeInfo() }
            if (data is ResultData.Success<*>) {
                // The cast throws ClassCastException if the repository returns a different payload
                // type; every other method casts its payload the same way.
                homeInfo.value = data.data as HomeInfoResponse
            } else if (data is ResultData.ErrorMessage) {
                ToastUtils.show(data.message.toString())
            }
        }
    }

    fun updateMenses(mensDays: String?, weekDays: String?, year: String?, month: String?, day: String?) {
        launchUI {
            val data = withContext(Dispatchers.IO) {
                repository.updateMenses(mensDays, weekDays, year, month, day)
            }
            if (data is ResultData.Success<*>) {
                // After the first cast, data.data is smart-cast to MyResponse, so the second check
                // reads ok directly. Only the codes 1 and 297 publish the response; any other code
                // is dropped without a toast.
                if ((data.data as MyResponse<*>).ok == 1 || data.data.ok == 297) {
                    // The whole MyResponse wrapper is stored, not just its payload, so observers
                    // can still read the ok code.
                    updateMensesInfo.value = data.data as MyResponse<UpdateMensesResponse>
                }
            } else if (data is ResultData.ErrorMessage) {
                ToastUtils.show(data.message.toString())
            }
        }
    }

    fun mensSign() {
        launchUI {
            val data = withContext(Dispatchers.IO) { repository.mensSign() }
            if (data is ResultData.Success<*>) {
                mensSignData.value = data.data as MensSignResponse
            } else if (data is ResultData.ErrorMessage) {
                ToastUtils.show(data.message.toString())
            }
        }
    }

    fun eatClock() {
        launchUI {
            val data = withContext(Dispatchers.IO) { repository.eatClock() }
            if (data is ResultData.Success<*>) {
                eatClockData.value = data.data as EatClockResponse
            } else if (data is ResultData.ErrorMessage) {
                ToastUtils.show(data.message.toString())
            }
        }
    }

    fun getShareSuccessReward() {
        launchUI {
            val data = withContext(Dispatchers.IO) { repository.getShareSuccessReward() }
            if (data is ResultData.Success<*>) {
                shareSuccessRewardData.value = data.data as ShareSuccessRewardResponse
            } else if (data is ResultData.ErrorMessage) {
                ToastUtils.show(data.message.toString())
            }
        }
    }

    fun requestDayRedInfo() {
        launchUI {
            val data = withContext(Dispatchers.IO) { repository.getDayRedInfo() }
            if (data is ResultData.Success<*>) {
                dayRedData.value = data.data as DayRedInfoResponse
            } else if (data is ResultData.ErrorMessage) {
                ToastUtils.show(data.message.toString())
            }
        }
    }

    fun faceMakeAqrcode(type: Int, invite_type: Int) {//拉起生成二维码
        launchUI {
            val data =
                withContext(Dispatchers.IO) {
                    repository.makeAqrcode(type, invite_type)
                }
            if (data is ResultData.Success<*>) {
                // The result goes straight to the fragment rather than into a LiveData, so it is
                // not replayed after a configuration change. It is lost if the fragment has been
                // collected or setNavigator was never called. type is passed back so the receiver
                // knows which code was requested.
                mNavigator?.get()?.faceMakeAqrcode(data.data as MakeAqrcodeResponse, type)
            } else if (data is ResultData.ErrorMessage) {
                ToastUtils.show(data.message.toString())
            }
        }
    }

    /**
     * The parameter is the concrete HomeFragment but is stored as HomeNavigator, so HomeFragment
     * must implement that interface. A later call replaces the earlier reference.
     */
    fun setNavigator(navigator: HomeFragment) {
        this.mNavigator = WeakReference<HomeNavigator>(navigator)
    }

    fun updateMyStatus(mood: Int) {//更新我的状态
        launchUI {
            val data = withContext(Dispatchers.IO) { repository.updateMyStatus(mood) }
            // Only failures reach the user here; a successful mood update writes to no LiveData
            // and shows nothing.
            if (data is ResultData.Success<*>) {
            } else if (data is ResultData.ErrorMessage) {
                ToastUtils.show(data.message.toString())
            }
        }
    }

    fun updateTemperature(temperature: String) {//更新体温
        launchUI {
            val data = withContext(Dispatchers.IO) { repository.updateTemperature(temperature) }
            if (data is ResultData.Success<*>) {
                // The confirmation toast appears only when ok equals 1; a successful response with
                // any other ok value gives no feedback.
                if ((data.data as CommonBean).ok == 1) {
                    ToastUtils.show("体温保存成功！")
                }
            } else if (data is ResultData.ErrorMessage) {
                ToastUtils.show(data.message.toString())
            }
        }
    }

    fun finishEatVideo(videoConStr: String) {//吃货看完视频
        launchUI {
            val data = withContext(Dispatchers.IO) { repository.finishEatVideo(videoConStr) }
            if (data is ResultData.Success<*>) {
                // Written to eatVideoData, separate from eatClockData, so observers can tell a
                // finished video apart from a plain clock-in.
                eatVideoData.value = data.data as SignVideoResponse
            } else if (data is ResultData.ErrorMessage) {
                ToastUtils.show(data.message.toString())
            }
        }
    }

    fun getSignMensesInfo() {//签到大姨妈信息
        launchUI {
            val data = withContext(Dispatchers.IO) { repository.getSignMensesInfo() }
            if (data is ResultData.Success<*>) {
                // Shares MensSignResponse with mensSign but uses a different LiveData, so fetching
                // the info does not fire observers of the sign-in action.
                mensSignInfoData.value = data.data as MensSignResponse
            } else if (data is ResultData.ErrorMessage) {
                ToastUtils.show(data.message.toString())
            }
        }
    }

}
