package com.selnenix.alt.retrofit

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Holds one Retrofit instance for the whole process, with Gson converting bodies.
 */
object RetrofitClient {
    private var retrofit: Retrofit? = null

    // The first base URL passed in is kept for all later calls
    fun getClient(baseUrl: String): Retrofit {

        if (retrofit == null) {
            retrofit = Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
        }
        // Never null here, because the field is only ever assigned a built instance.
        return retrofit!!
    }
}
