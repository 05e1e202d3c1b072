package com.selnenix.alt.retrofit

object RetrofitCommon {
    /**
     * Must end with '/', or Retrofit's baseUrl rejects it.
     */
    private const val BASE_URL = "https://mobile-api.transit.example/"

    fun getRetrofitService(): RetrofitService {
        val baseUrl = BASE_URL
        // Each call creates a new service proxy over the one shared Retrofit.
        return RetrofitClient.getClient(baseUrl).create(RetrofitService::class.java)
    }

    fun getBaseUrl(): String {
        return BASE_URL
    }

}
