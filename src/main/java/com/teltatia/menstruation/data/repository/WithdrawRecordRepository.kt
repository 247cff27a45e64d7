/*
 * Passes page straight to RemoteDataSource in a suspend call to fetch withdrawal records,
 * returning its ResultData unchanged.
 */
package com.teltatia.menstruation.data.repository

import com.teltatia.menstruation.data.WithdrawRecordResponse
import com.teltatia.menstruation.net.ResultData

class WithdrawRecordRepository(private val remoteDataSource: RemoteDataSource) {

    suspend fun getWithdrawRecord(page: Int): ResultData<WithdrawRecordResponse> =
        remoteDataSource.getWithdrawRecord(page)
}
