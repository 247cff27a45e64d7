/*
 * Exposes a single suspend call that fetches base config through RemoteDataSource, returning
 * MyResponse wrapped in ResultData unchanged.
 */
package com.teltatia.menstruation.data.repository

import com.teltatia.menstruation.data.ConfigBaseResponse
import com.teltatia.menstruation.net.MyResponse
import com.teltatia.menstruation.net.ResultData

class SplashRepository(private val remoteDataSource: RemoteDataSource) {

    suspend fun getConfigBase(): ResultData<MyResponse<ConfigBaseResponse>> =
        remoteDataSource.getConfigBase()
}
