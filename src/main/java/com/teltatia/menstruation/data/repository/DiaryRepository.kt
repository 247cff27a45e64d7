/*
 * Gives the diary screen four remote calls: load the entry for a date, delete it, save it, and
 * upload a picture. Each method forwards its arguments to the injected remote data source and
 * returns that ResultData as is. Nothing is stored here, and no call in this class depends on
 * another having run first.
 */
package com.teltatia.menstruation.data.repository

import com.teltatia.menstruation.data.DiaryByDateResponse
import com.teltatia.menstruation.data.UploadDiaryResponse
import com.teltatia.menstruation.data.bean.CommonBean
import com.teltatia.menstruation.net.ResultData
import okhttp3.MultipartBody

class DiaryRepository(private val remoteDataSource: RemoteDataSource) {

    suspend fun getDiaryByDate(curDate: String): ResultData<DiaryByDateResponse> {
        return remoteDataSource.getDiaryByDate(curDate)
    }

    suspend fun deleteDiary(date: String): ResultData<CommonBean> {
        return remoteDataSource.deleteDiary(date)
    }

    suspend fun saveDiary(
        dateValue: String,
        content: String,
        photoName: List<String>,
        symptom: String
    ): ResultData<CommonBean> {
        return remoteDataSource.saveDiary(dateValue, content, photoName, symptom)
    }

    suspend fun uploadDiaryImg(requestImg: MultipartBody.Part): ResultData<UploadDiaryResponse> {
        return remoteDataSource.uploadDiaryImg(requestImg)
    }

}
