/*
 * Forwards a symptom change to RemoteDataSource as one suspend call and returns its ResultData
 * unchanged.
 */
package com.teltatia.menstruation.data.repository

import com.teltatia.menstruation.data.bean.CommonBean
import com.teltatia.menstruation.net.ResultData

class SymptomRepository(private val remoteDataSource: RemoteDataSource) {

    /**
     * All five values are Strings passed by position in the same order, so swapping two compiles
     * but sends the wrong field.
     */
    suspend fun changeSymptom(
        symptomHead: String,
        symptomAbdomen: String,
        symptomWaist: String,
        symptomAll: String,
        symptomOther: String
    ): ResultData<CommonBean> =
        remoteDataSource.changeSymptom(
            symptomHead,
            symptomAbdomen,
            symptomWaist,
            symptomAll,
            symptomOther
        )
}
