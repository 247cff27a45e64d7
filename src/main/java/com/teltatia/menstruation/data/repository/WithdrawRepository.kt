/*
 * Forwards withdrawal page info, money extraction and Alipay binding to RemoteDataSource as
 * suspend calls, returning each ResultData unchanged.
 */
package com.teltatia.menstruation.data.repository

import com.teltatia.menstruation.data.ExtractMoneyResponse
import com.teltatia.menstruation.data.ExtractPageResponse
import com.teltatia.menstruation.data.LoginResponse
import com.teltatia.menstruation.net.MyResponse
import com.teltatia.menstruation.net.ResultData

class WithdrawRepository(private val remoteDataSource: RemoteDataSource) {

    suspend fun getExtractInfo(): ResultData<ExtractPageResponse> =
        remoteDataSource.getExtractInfo()

    /**
     * Only this method wraps its result in MyResponse inside ResultData; payType and type are both
     * Int, so their order must match.
     */
    suspend fun extractMoney(
        payType: Int,
        type: Int
    ): ResultData<MyResponse<ExtractMoneyResponse>> =
        remoteDataSource.extractMoney(
            payType,
            type
        )

    /**
     * Returns a LoginResponse, not a CommonBean.
     */
    suspend fun bindAliPay(authCode: String): ResultData<LoginResponse> =
        remoteDataSource.bindAliPay(authCode)
}
