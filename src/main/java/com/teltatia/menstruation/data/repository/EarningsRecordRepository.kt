/*
 * Loads a page of earnings records and exposes the buyVip and bindWx calls, each forwarded
 * unchanged to the remote data source. buyVip and bindWx reach the same data source methods that
 * MainRepository uses, so both screens share one server path.
 */
package com.teltatia.menstruation.data.repository

import com.teltatia.menstruation.data.EarningsRecordResponse
import com.teltatia.menstruation.data.LoginResponse
import com.teltatia.menstruation.data.VipOrderResponse
import com.teltatia.menstruation.net.ResultData

class EarningsRecordRepository(private val remoteDataSource: RemoteDataSource) {

    suspend fun getEarningsRecordList(page: Int): ResultData<EarningsRecordResponse> {
        return remoteDataSource.getEarningsRecordList(page)
    }

    suspend fun buyVip(payType: Int): ResultData<VipOrderResponse> {
        return remoteDataSource.buyVip(payType)
    }

    suspend fun bindWx(code: String): ResultData<LoginResponse> {
        return remoteDataSource.bindWx(code)
    }

}
