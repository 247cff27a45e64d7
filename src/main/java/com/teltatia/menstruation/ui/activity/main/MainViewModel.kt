/*
 * Backs the main screen's account, reward, invite and VIP actions. Each public method starts a
 * coroutine with launchUI, runs one repository call on Dispatchers.IO, then returns to the
 * caller's context to handle the result. A ResultData.Success either sets one of the LiveData
 * fields or is passed to the navigator, and a ResultData.ErrorMessage is shown as a toast. The
 * invite-code result reaches the screen only after setNavigator has been called. mLoginData is
 * shared by login and WeChat binding, so its observers see whichever result arrives last.
 */
package com.teltatia.menstruation.ui.activity.main

import androidx.lifecycle.MutableLiveData
import com.teltatia.menstruation.data.CommentRewardResponse
import com.teltatia.menstruation.data.LoginResponse
import com.teltatia.menstruation.data.NewUserRedResponse
import com.teltatia.menstruation.data.VipOrderResponse
import com.teltatia.menstruation.data.repository.MainRepository
import com.teltatia.menstruation.net.ResultData
import com.teltatia.menstruation.ui.base.BaseViewModel
import com.teltatia.menstruation.utils.SpUtils
import com.teltatia.menstruation.utils.ToastUtils
import com.teltatia.menstruation.utils.UserInfoUtils
import io.reactivex.disposables.CompositeDisposable
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MainViewModel(val repository: MainRepository) : BaseViewModel() {
    /**
     * Weak, so this view model does not keep the activity alive. It is null until setNavigator
     * runs, and results sent through it are dropped if the reference is null or has been cleared.
     */
    private var mNavigator: WeakReference<MainNavigator>? = null

    /**
     * 登录成功的绑定
     */
    val mLoginData = MutableLiveData<LoginResponse>()

    /**
     * 最新的用户信息绑定
     */
    val userInfo = MutableLiveData<LoginResponse>()

    /**
     * 新用户红包领取绑定
     */
    val openNewPackageData = MutableLiveData<NewUserRedResponse>()

    /**
     * 评论领取奖励
     */
    val commentRewardData = MutableLiveData<CommentRewardResponse>()

    /**
     * 购买VIP的回调成功绑定
     */
    val buyVipData = MutableLiveData<VipOrderResponse>()

    /**
     * 处理订阅关系
     */
    internal var mCompositeDisposable: CompositeDisposable = CompositeDisposable()
    /**
     * Disposes all Rx subscriptions added to mCompositeDisposable before the base class cleans up.
     */
    override fun onCleared() {
        mCompositeDisposable.dispose()
        super.onCleared()
    }

    /**
     * 用户登录
     */
    fun onLogin() {
        launchUI {
            // If the repository returns a null uuid, the login stops here with no toast and no
            // LiveData change.
            val uuid = withContext(Dispatchers.IO) {
                repository.getUuid()
            } ?: return@launchUI
            // The saved user id and token are read from preferences on every attempt, so a retry
            // after SpUtils.clear() sees the cleared values.
            val user_id = SpUtils.getLong("user_id")
            val access_token = SpUtils.getString("access_token")
            val data = withContext(Dispatchers.IO) {
                // The stored access token must be non-null here, because the !! throws otherwise.
                repository.login(uuid, user_id, access_token!!)
            }
            // Only an ok value of 1 publishes login data. The codes -16 and 107 trigger a reset,
            // and any other ok value leaves mLoginData unchanged.
            if (data is ResultData.Success) {
                if (data.data.ok == 1) {
                    mLoginData.value = data.data.data!!
                } else if (data.data.ok == -16||data.data.ok == 107) {//清除本地数据后重新登录
                    // Clears all saved preferences and then calls onLogin again, which starts a
                    // new coroutine. This repeats for as long as the server keeps answering -16 or
                    // 107.
                    SpUtils.clear()
                    onLogin()
                }
            } else if (data is ResultData.ErrorMessage) {
                ToastUtils.show(data.message.toString())
            }
        }
    }

    /**
     * 获取用户信息
     */
    fun updateUserInfo() {
        launchUI {
            val data = withContext(Dispatchers.IO) {
                repository.updateUserInfo()
            }
            if (data is ResultData.Success) {
                // The whole response object is published, not a nested data field as in login.
                userInfo.value = data.data
            } else if (data is ResultData.ErrorMessage) {
                ToastUtils.show(data.message.toString())
            }
        }
    }

    /**
     * 拆开新红包
     */
    fun openNewRedpackage() {
        launchUI {
            val data = withContext(Dispatchers.IO) {
                repository.openNewRedpackage()
            }
            if (data is ResultData.Success) {
                openNewPackageData.value = data.data
            } else if (data is ResultData.ErrorMessage) {
                ToastUtils.show(data.message.toString())
            }
        }
    }

    /**
     * 更新用户的微信信息
     */
    fun updateUserWx(code: String) {
        launchUI {
            val data = withContext(Dispatchers.IO) {
                repository.bindWx(code)
            }
            if (data is ResultData.Success) {
                // The bound login is saved through UserInfoUtils before it is published, so the
                // saved copy and mLoginData hold the same response.
                UserInfoUtils.setLoginData(data.data)
                ToastUtils.show("微信授权成功")
                mLoginData.value = data.data
            } else if (data is ResultData.ErrorMessage) {
                ToastUtils.show(data.message.toString())
            }
        }
    }

    /**
     * 生成邀请码
     */
    fun makeAqrcode(type: Int, invite_type: Int) {
        launchUI {
            val data = withContext(Dispatchers.IO) {
                repository.makeAqrcode(type)
            }
            if (data is ResultData.Success) {
                // The requested type is passed back with the code so the screen can tell which
                // kind was generated.
                mNavigator?.get()?.getInviteCodeSuccess(data.data, type)
            } else if (data is ResultData.ErrorMessage) {
                ToastUtils.show(data.message.toString())
            }
        }
    }

    /**
     * The activity is stored as its MainNavigator interface, behind a weak reference.
     */
    fun setNavigator(navigator: MainActivity) {
        mNavigator = WeakReference(navigator)
    }

    /**
     * 获取评论奖励
     */
    fun getCommentReward() {
        launchUI {
            val data = withContext(Dispatchers.IO) {
                repository.getCommentReward()
            }
            if (data is ResultData.Success) {
                commentRewardData.value = data.data
            } else if (data is ResultData.ErrorMessage) {
                ToastUtils.show(data.message.toString())
            }
        }
    }

    /**
     * 购买VIP
     */
    fun buyVip(curPayWay: Int) {
        launchUI {
            val data = withContext(Dispatchers.IO) {
                // The chosen pay way is sent unchanged, and any resulting order is published to
                // buyVipData for the screen to act on.
                repository.buyVip(curPayWay)
            }
            if (data is ResultData.Success) {
                buyVipData.value = data.data
            } else if (data is ResultData.ErrorMessage) {
                ToastUtils.show(data.message.toString())
            }
        }
    }
}
