/*
 * Declares the server's HTTP endpoints as Retrofit calls: a form-encoded token request, GET
 * queries for stations, rides, ride details and vehicles, and a JSON log POST. Every call except
 * logIn takes the Authorization header value as a string and sends it verbatim. Each method
 * returns an unsent Call that runs only when executed or enqueued.
 */
package com.selnenix.alt.retrofit

import com.selnenix.alt.retrofit.model.BusStation
import com.selnenix.alt.retrofit.model.EScooterResponse
import com.selnenix.alt.retrofit.model.LogMessage
import com.selnenix.alt.retrofit.model.LogResponse
import com.selnenix.alt.retrofit.model.RideDetails
import com.selnenix.alt.retrofit.model.RideWithDetail
import com.selnenix.alt.retrofit.model.Rides
import com.selnenix.alt.retrofit.model.Token
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Paths have no leading slash, so Retrofit appends them to the base URL's path.
 */
interface RetrofitService {

    /**
     * Fields are sent URL-encoded in the request body, and Retrofit rejects a form-encoded method
     * without any field.
     */
    @FormUrlEncoded
    @POST("token")
    fun logIn(
        @Field("client_id") clientId: String,
        @Field("grant_type") grantType: String,
        @Field("customer_name") customerName: String,
        @Field("device_id") deviceId: String
    ): Call<Token>

    /**
     * Both values are URL-encoded into the query string, and dateTime is sent as given, so the
     * caller fixes its format.
     */
    @GET("api/mobile/PublicTransportation/FindRides")
    fun findRides(
        @Header("Authorization") token: String,
        @Query("stationName") stationName: String,
        @Query("dateTime") dateTime: String
    ): Call<List<Rides>>

    @GET("api/mobile/PublicTransportation/BusStations")
    fun busStation(
        @Header("Authorization") token: String
    ): Call<List<BusStation>>

    /**
     * rideId goes into the query as its decimal text.
     */
    @GET("api/mobile/PublicTransportation/RideDetails")
    fun rideDetails(
        @Header("Authorization") token: String,
        @Query("rideId") rideId: Int
    ): Call<RideDetails>

    /**
     * Gson turns logMessage into the JSON body, using the key names that LogMessage declares.
     */
    @POST("api/WriteLog")
    fun writeLog(@Header("Authorization") token: String, @Body logMessage: LogMessage): Call<LogResponse>

    @GET("api/mobile/Fenix")
    fun eScooters(
        @Header("Authorization") token: String
    ): Call<EScooterResponse>

    /**
     * Takes the same query as findRides, but the reply is parsed as RideWithDetail items.
     */
    @GET("api/mobile/PublicTransportation/FindRidesWithDetails")
    fun rideWithDetails(
        @Header("Authorization") token: String,
        @Query("stationName") stationName: String,
        @Query("dateTime") dateTime: String
    ): Call<List<RideWithDetail>>
}
