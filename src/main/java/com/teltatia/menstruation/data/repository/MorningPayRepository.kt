/*
 * Requests a clock payment for the selected option and pay way, forwarding both values unchanged
 * to the remote data source.
 */
package com.teltatia.menstruation.data.repository

import com.teltatia.menstruation.data.ClockPayResponse
import com.teltatia.menstruation.net.ResultData

class MorningPayRepository(private val remoteDataSource: RemoteDataSource) {

    suspend fun clockPay(currentSelected: Int, curPayWay: String): ResultData<ClockPayResponse> {
        return remoteDataSource.clockPay(currentSelected, curPayWay)
    }

}
