/*
 * Performs the data work for NavigationActivity and writes the results straight into it.
 * getBusStations fetches stations asynchronously with the stored bearer token, hands the list to
 * the activity and triggers its requestDone callback. closestStationForRide runs synchronously on
 * the activity's rides and sorted station details. For each ride it keeps one closest station that
 * has not yet been passed, drops rides whose closest station has already been passed, and
 * publishes both results.
 */
package com.selnenix.alt.navigation.navigation_activity

import android.content.Context
import com.selnenix.alt.base.general.SPManager
import com.selnenix.alt.base.general.utils.DateTimeUtils
import com.selnenix.alt.base.view_element.BaseViewModel
import com.selnenix.alt.navigation.model.StationDetail
import com.selnenix.alt.navigation.navigation_activity.onRequestListener.iRequestDone
import com.selnenix.alt.retrofit.RetrofitCommon
import com.selnenix.alt.retrofit.RetrofitService
import com.selnenix.alt.retrofit.model.BusStation
import com.selnenix.alt.retrofit.model.LogLevel
import com.selnenix.alt.retrofit.model.RideWithDetail
import com.selnenix.alt.retrofit.model.Station
import hirondelle.date4j.DateTime
import java.util.ArrayList
import java.util.HashMap
import java.util.TimeZone
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NavigationViewModel : BaseViewModel() {
    private val retrofitService: RetrofitService = RetrofitCommon.retrofitService

    fun getBusStations(context: Context, activity: NavigationActivity) {
        activity.showProgress(true)
        // With no stored token the request carries "Bearer " alone.
        retrofitService.busStation(SPManager(context).getBearerToken())
            .enqueue(object : Callback<List<BusStation>> {
                override fun onResponse(
                    call: Call<List<BusStation>>,
                    response: Response<List<BusStation>>
                ) {
                    // Only a non-null body updates the activity and fires requestDone; the
                    // progress bar is hidden either way.
                    if (response.body() != null) {
                        activity.setBusStation(response.body() as ArrayList<BusStation>)
                        activity.requestDone?.let { it.requestDone() }
                    }
                    activity.showProgress(false)
                    // Non-2xx responses are logged with the raw error body.
                    if (response.errorBody() != null) {
                        writeLog(
                            context,
                            LogLevel.Error,
                            response.errorBody()!!.string()
                        )
                    }

                }

                override fun onFailure(call: Call<List<BusStation>>, t: Throwable) {
                    activity.showProgress(false)
                    writeLog(context, LogLevel.Error, t.message ?: t.toString())
                }
            })
    }

    fun closestStationForRide(
        activity: NavigationActivity,
        chooseStation: String?,
        rides: List<RideWithDetail>?,
        stationDetails: List<StationDetail>?,
        requestDone: iRequestDone?
    ) {
        // If either list is null, nothing is published and requestDone is not called.
        if (rides != null && stationDetails != null) {
            val closestStationByRideId =
                HashMap<Int, HashMap<Station, StationDetail>>()
            val removedRideIds = ArrayList<Int>()
            rides.forEach rideForEach@{ ride ->
                var addRide = true
                // Details come in the activity's sorted order, so the first one whose station
                // appears on the ride decides it. Example: details [A 3 min, B 5 min], ride
                // stations [B, A], chosen station C. A matches first; if A's arrival is still
                // ahead, the ride maps to {A: detailA}, otherwise the ride is dropped. A ride that
                // matches no detail is kept without an entry.
                stationDetails.forEach { stationDetail ->
                    for (station in ride.stations) {
                        // The chosen station itself is never picked as a ride's closest station.
                        if (station.name != chooseStation && station.name == stationDetail?.busStation?.name) {
                            val now = DateTime.now(TimeZone.getDefault())
                            addRide = !now.gt(
                                DateTimeUtils().convertStringToDateTime(
                                    station.arrivalTime
                                )
                            )
                            if (addRide) {
                                closestStationByRideId[ride.rideId] =
                                    HashMap<Station, StationDetail>().apply {
                                        this[station] = stationDetail
                                    }
                            }
                            break
                        }
                    }
                    // These labelled returns leave the details loop and move on to the next ride.
                    if (closestStationByRideId.containsKey(ride.rideId)) return@rideForEach

                    if (!addRide) {
                        removedRideIds.add(ride.rideId)
                        return@rideForEach
                    }
                }
            }
            // setRides re-sorts the surviving rides by start time.
            if (removedRideIds.size != 0) {
                val keptRides = ArrayList<RideWithDetail>()
                rides.forEach {
                    if (!removedRideIds.contains(it.rideId)) {
                        keptRides.add(it)
                    }
                }
                activity.setRides(keptRides)
            }
            activity.rideClosestStation =
                closestStationByRideId
            requestDone?.let { it.requestDone() }
        }
    }
}
