/*
 * Fetches one page of clock records for the selected option by forwarding the selection and page
 * number to the remote data source.
 */
package com.teltatia.menstruation.data.repository

import com.teltatia.menstruation.data.ClockRecordResponse
import com.teltatia.menstruation.net.ResultData

class MorningRecordRepository(private val remoteDataSource: RemoteDataSource) {

    suspend fun getClockRecord(
        currentSelected: Int,
        pageFind: Int
    ): ResultData<ClockRecordResponse> {
        return remoteDataSource.getClockRecord(currentSelected, pageFind)
    }

}
