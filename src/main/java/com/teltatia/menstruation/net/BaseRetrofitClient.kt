/*
 * Builds Retrofit service proxies on an OkHttp client with five-second connect and read timeouts,
 * optional full-body logging through LogUtils, Gson conversion and Urls.CURRENT_URL as the base.
 * Each getService call builds a fresh client and Retrofit, and subclasses can adjust the builder
 * just before build.
 */
package com.teltatia.menstruation.net

import com.teltatia.menstruation.isOpenNetLog
import com.teltatia.menstruation.utils.LogUtils

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

abstract class BaseRetrofitClient {
    companion object {
        private const val TIME_OUT = 5
    }

    private fun getClient(): OkHttpClient {
        val builder = OkHttpClient.Builder()

        //开启Log
        if (isOpenNetLog) {
            val loggingInterceptor = HttpLoggingInterceptor { message: String ->
                LogUtils.v("OkHttp", message)
            }
            // BODY logs headers and full bodies of every request and response.
            loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
            builder.addInterceptor(loggingInterceptor)
        }
        builder.connectTimeout(TIME_OUT.toLong(), TimeUnit.SECONDS)
            .readTimeout(TIME_OUT.toLong(), TimeUnit.SECONDS)
        return builder.build()
    }

    fun <S> getService(serviceClass: Class<S>): S {
        val retrofitBuilder = Retrofit.Builder()
            .client(getClient())
            .addConverterFactory(GsonConverterFactory.create())
            .baseUrl(Urls.CURRENT_URL)
        // Runs after the base URL and Gson are set, so subclass changes apply on top of them.
        this.retrofitBuilder(retrofitBuilder)
        val retrofit = retrofitBuilder.build()

        return retrofit.create(serviceClass)
    }

    protected abstract fun retrofitBuilder(retrofitBuilder: Retrofit.Builder)
}
