/*
 * A lazily created single client whose API service is built through the base class on first use;
 * the builder hook adds nothing here.
 */
package com.teltatia.menstruation.net

import retrofit2.Retrofit

class RetrofitClient private constructor() : BaseRetrofitClient() {

    val service: ApiService by lazy { getService(ApiService::class.java) }

    override fun retrofitBuilder(retrofitBuilder: Retrofit.Builder) {
    }

    companion object {
        @get:JvmName("instance")
        val instance: RetrofitClient by lazy { RetrofitClient() }

        fun getInstance(): RetrofitClient = instance
    }
}
