/*
 * Result of rideDetails: a ride's route, its times kept as strings, its stations and its
 * waypoints.
 */
package com.selnenix.alt.retrofit.model

data class RideDetails(
    var rideId: Int,
    var routeName: String,
    var routeNumber: String,
    var startTime: String,
    var endTime: String,
    val stations: ArrayList<Station>,
    var waypoints: ArrayList<WayPoint>
)
