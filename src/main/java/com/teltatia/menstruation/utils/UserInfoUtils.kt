/*
 * Holds the current LoginResponse in memory. isLogin needs both a non-zero saved user_id and this
 * data to be set.
 */
package com.teltatia.menstruation.utils

import com.teltatia.menstruation.data.LoginResponse

object UserInfoUtils {
    /**
     * The JVM names avoid a signature clash with the explicit getLoginData and setLoginData
     * functions below.
     */
    @get:JvmName("loginDataValue")
    @set:JvmName("loginDataValue")
    var loginData: LoginResponse? = null

    fun setLoginData(loginData: LoginResponse?) {
        UserInfoUtils.loginData = loginData
    }

    /**
     * 获取当前用户信息
     *
     * @return LoginResponse
     */
    fun getLoginData(): LoginResponse? {
        return UserInfoUtils.loginData
    }

    /**
     * 判断是否登录
     *
     * @return 是否登录
     */
    val isLogin: Boolean
        get() = SpUtils.getLong("user_id") != 0L && UserInfoUtils.loginData != null
}
