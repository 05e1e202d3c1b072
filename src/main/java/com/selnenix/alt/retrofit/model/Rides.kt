/*
 * Ride summary with no stations or waypoints; all times stay Strings.
 */
package com.selnenix.alt.retrofit.model

data class Rides(
    var rideId: Int,
    var routeName: String,
    var routeNumber: String,
    var startTime: String,
    var endTime: String,
    var timeOnStation: String
)
