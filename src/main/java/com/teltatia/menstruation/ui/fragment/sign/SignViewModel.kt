/*
 * Backs the sign screen. Each public method launches through launchUI, runs one repository call
 * inside withContext(Dispatchers.IO), and then branches on the returned ResultData. A Success
 * either sets one of the LiveData fields or calls back through the weakly held navigator. An
 * ErrorMessage shows its message as a toast, and any other result is ignored. setNavigator must be
 * called before navigator callbacks can arrive, and bindPhone and bindInvite chain into
 * finishNewReward with codes 4 and 3.
 */
package com.teltatia.menstruation.ui.fragment.sign

import androidx.lifecycle.MutableLiveData
import com.teltatia.menstruation.data.DayRedInfoResponse
import com.teltatia.menstruation.data.DayRewardBean
import com.teltatia.menstruation.data.NewRewardBean
import com.teltatia.menstruation.data.SignInfoResponse
import com.teltatia.menstruation.data.SignVideoResponse
import com.teltatia.menstruation.data.repository.SignRepository
import com.teltatia.menstruation.net.ResultData
import com.teltatia.menstruation.ui.base.BaseViewModel
import com.teltatia.menstruation.utils.ToastUtils
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SignViewModel(private val repository: SignRepository) : BaseViewModel() {

    /**
     * Set only by successful getSignInfo calls; a failure leaves the last value in place for
     * observers.
     */
    val signInfo = MutableLiveData<SignInfoResponse>()
    val newRewardData = MutableLiveData<NewRewardBean>()
    val dayRedData = MutableLiveData<DayRedInfoResponse>()
    val signVideoData = MutableLiveData<SignVideoResponse>()

    /**
     * The signInfo property already compiles to a JVM getter getSignInfo() with no parameters, so
     * this function needs a different JVM name to avoid a signature clash.
     */
    @JvmName("getSignInfo_2")
    fun getSignInfo() {
        launchUI {
            val data = withContext(Dispatchers.IO) {
                repository.getSignInfo()
            }

            if (data is ResultData.Success) {
                signInfo.value = data.data
            } else if (data is ResultData.ErrorMessage) {
                ToastUtils.show(data.message.toString())
            }
        }
    }

    /**
     * 结束新手任务，3绑定邀请码，4绑定手机
     */
    fun finishNewReward(type: Int) {
        launchUI {
            val data = withContext(Dispatchers.IO) {
                repository.finishNewReward(type)
            }

            if (data is ResultData.Success) {
                // With ok 1 the payload must be non-null, because !! throws otherwise.
                if (data.data.ok == 1) {
                    newRewardData.value = data.data.data!!
                } else if (data.data.ok == 256 || data.data.ok == 302 || data.data.ok == 298) {
                    mNavigator?.get()?.newTaskUnfinished(type)
                }
            } else if (data is ResultData.ErrorMessage) {
                ToastUtils.show(data.message.toString())
            }
        }
    }

    fun faceMakeAqrcode(type: Int, invite_type: Int) {
        launchUI {
            val data = withContext(Dispatchers.IO) {
                repository.makeAqrcode(type, invite_type)
            }

            if (data is ResultData.Success) {
                // The raw response and the caller's type are passed through unchanged, so the
                // navigator decides how to use them.
                mNavigator?.get()?.faceMakeAqrcode(data.data, type)
            } else if (data is ResultData.ErrorMessage) {
                ToastUtils.show(data.message.toString())
            }
        }
    }

    fun finishDailyTask(type: Int) {
        launchUI {
            val data = withContext(Dispatchers.IO) {
                repository.finishDailyReward(type)
            }

            if (data is ResultData.Success) {
                when {
                    // The payload is cast to DayRewardBean, so an ok of 1 carrying another type
                    // throws. The unfinished codes here (-1, 301, 296) differ from those in
                    // finishNewReward.
                    data.data.ok == 1 -> mNavigator?.get()?.finishDailyTaskSuccess(data.data.data as DayRewardBean, type)
                    data.data.ok == -1 || data.data.ok == 301 || data.data.ok == 296 -> mNavigator?.get()?.dayTaskUnfinished(type)
                    else -> {
                    }
                }
            } else if (data is ResultData.ErrorMessage) {
                ToastUtils.show(data.message.toString())
            }
        }
    }

    /**
     * Holds the navigator weakly, so the view model does not keep it reachable. After collection
     * get() returns null and every navigator callback is silently skipped.
     */
    private var mNavigator: WeakReference<SignNavigator>? = null

    /**
     * The argument is stored as a SignNavigator, so SignFragment must implement that interface.
     */
    fun setNavigator(navigator: SignFragment) {
        this.mNavigator = WeakReference(navigator)
    }

    fun acquirePhoneVerify(phone_num: String?) {
        launchUI {
            val data = withContext(Dispatchers.IO) {
                // A null phone_num throws here inside the IO block, before any request is made.
                repository.acquirePhoneVerify(phone_num!!)
            }

            if (data is ResultData.Success) {
                if (data.data.ok == 1) {
                    // Only ok 1 gives feedback; every other code in a Success is silent.
                    ToastUtils.show("成功获取验证码")
                }
            } else if (data is ResultData.ErrorMessage) {
                ToastUtils.show(data.message.toString())
            }
        }
    }

    fun bindPhone(phone_num: String?, phone_verify: String?) {
        launchUI {
            val data = withContext(Dispatchers.IO) {
                repository.bindPhone(phone_num!!, phone_verify!!)
            }

            if (data is ResultData.Success) {
                if (data.data.ok == 1) {
                    // A successful bind triggers a second request, and its outcome reaches
                    // newRewardData or newTaskUnfinished(4).
                    finishNewReward(4)
                }
            } else if (data is ResultData.ErrorMessage) {
                ToastUtils.show(data.message.toString())
            }
        }
    }

    fun bindInvite(invite_id: String?) {
        launchUI {
            val data = withContext(Dispatchers.IO) {
                repository.bindInvite(invite_id!!)
            }

            if (data is ResultData.Success) {
                if (data.data.ok == 1) {
                    // Same chain as bindPhone but with code 3, so a reward or newTaskUnfinished(3)
                    // follows a successful bind.
                    finishNewReward(3)
                }
            } else if (data is ResultData.ErrorMessage) {
                ToastUtils.show(data.message.toString())
            }
        }
    }

    fun getInviteCode(type: Int) {
        launchUI {
            val data = withContext(Dispatchers.IO) {
                repository.getInviteCode(type)
            }

            if (data is ResultData.Success) {
                // The response and type go to the navigator; with no navigator attached the result
                // is lost.
                mNavigator?.get()?.getInviteCodeSuccess(data.data, type)
            } else if (data is ResultData.ErrorMessage) {
                ToastUtils.show(data.message.toString())
            }
        }
    }

    fun requestDayRedInfo() {
        launchUI {
            val data = withContext(Dispatchers.IO) {
                repository.getDayRedInfo()
            }

            if (data is ResultData.Success) {
                // Observers of dayRedData receive each successful response; errors only toast.
                dayRedData.value = data.data
            } else if (data is ResultData.ErrorMessage) {
                ToastUtils.show(data.message.toString())
            }
        }
    }

    fun signVideo(videoConStr: String) {
        launchUI {
            val data = withContext(Dispatchers.IO) {
                // videoConStr is forwarded unchanged to the repository.
                repository.signVideo(videoConStr)
            }

            if (data is ResultData.Success) {
                signVideoData.value = data.data
            } else if (data is ResultData.ErrorMessage) {
                ToastUtils.show(data.message.toString())
            }
        }
    }
}
