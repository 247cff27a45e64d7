/*
 * Fetches one page of diary entries by forwarding the page number to the remote data source
 * unchanged.
 */
package com.teltatia.menstruation.data.repository

import com.teltatia.menstruation.data.DiaryListResponse
import com.teltatia.menstruation.net.ResultData

class AllDiaryRepository(private val remoteDataSource: RemoteDataSource) {

    suspend fun getDiaryList(pageFind: Int): ResultData<DiaryListResponse> {
        return remoteDataSource.getDiaryList(pageFind)
    }

}
