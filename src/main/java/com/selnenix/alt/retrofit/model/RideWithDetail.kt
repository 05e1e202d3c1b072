/*
 * Holds a ride's route, times, stations and waypoints; only the stations reference cannot be
 * reassigned.
 */
package com.selnenix.alt.retrofit.model

data class RideWithDetail(
    var rideId: Int,
    var routeName: String,
    var routeNumber: String,
    var startTime: String,
    var endTime: String,
    val stations: ArrayList<Station>,
    var waypoints: ArrayList<WayPoint>
)
