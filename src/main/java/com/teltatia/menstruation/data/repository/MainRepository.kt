/*
 * Gathers the main screen's remote calls: getting a uuid, logging in, refreshing user info,
 * opening the new-user red package, bindWx, makeAqrcode, the comment reward and buying VIP. Each
 * forwards unchanged to the remote data source, and the class keeps no state.
 */
package com.teltatia.menstruation.data.repository

import com.teltatia.menstruation.data.CodeResponse
import com.teltatia.menstruation.data.CommentRewardResponse
import com.teltatia.menstruation.data.LoginResponse
import com.teltatia.menstruation.data.NewUserRedResponse
import com.teltatia.menstruation.data.VipOrderResponse
import com.teltatia.menstruation.net.MyResponse
import com.teltatia.menstruation.net.ResultData

class MainRepository(private val remoteDataSource: RemoteDataSource) {

    /**
     * Returns a plain nullable String rather than a ResultData, so callers check for null instead
     * of a failure result. login needs a non-null uuid.
     */
    suspend fun getUuid() : String? {
        return remoteDataSource.getUuid()
    }

    suspend fun login(uuid: String, userId : Long, accessToken : String): ResultData<MyResponse<LoginResponse>> {
        return remoteDataSource.login(uuid, userId, accessToken)
    }

    suspend fun updateUserInfo(): ResultData<LoginResponse> {
        return remoteDataSource.updateUserInfo()
    }

    suspend fun openNewRedpackage(): ResultData<NewUserRedResponse> {
        return remoteDataSource.openNewRedpackage()
    }

    suspend fun bindWx(code: String): ResultData<LoginResponse> {
        return remoteDataSource.bindWx(code)
    }

    suspend fun makeAqrcode(type: Int): ResultData<CodeResponse> {
        return remoteDataSource.makeAqrcode(type)
    }

    suspend fun getCommentReward(): ResultData<CommentRewardResponse> {
        return remoteDataSource.getCommentReward()
    }

    suspend fun buyVip(pay_type: Int): ResultData<VipOrderResponse> {
        return remoteDataSource.buyVip(pay_type)
    }

}
