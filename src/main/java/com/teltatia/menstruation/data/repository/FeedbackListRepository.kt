/*
 * Fetches one page of submitted feedback by forwarding the page number to the remote data source
 * and returning its result as is.
 */
package com.teltatia.menstruation.data.repository

import com.teltatia.menstruation.data.FeedbackInfoResponse
import com.teltatia.menstruation.net.ResultData

class FeedbackListRepository(private val remoteDataSource: RemoteDataSource) {

    suspend fun getFeedbackList(pageFind: Int): ResultData<FeedbackInfoResponse> {
        return remoteDataSource.getFeedbackList(pageFind)
    }

}
