package com.selnenix.alt.retrofit

object RetrofitCommon {
    /**
     * Must end with '/', or Retrofit's baseUrl rejects it.
     */
    private const val BASE_URL = "https://mobile-api.transit.example/"

    val retrofitService: RetrofitService get() {
        // Each call creates a new service proxy over the one shared Retrofit.
        return RetrofitClient.getClient(baseUrl).create(RetrofitService::class.java)
    }

    /**
     * The system property alt.api.base_url points the app at another server; BASE_URL is the
     * default.
     */
    val baseUrl: String get() {
        return System.getProperty("alt.api.base_url") ?: BASE_URL
    }

}
