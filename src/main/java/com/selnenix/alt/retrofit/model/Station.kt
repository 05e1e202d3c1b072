package com.selnenix.alt.retrofit.model

/**
 * Coordinates are Double, as LatLng and the distance helpers take them.
 */
data class Station(
    var stationId: Int,
    var name: String,
    var address: String,
    var latitude: Double,
    var longitude: Double,
    var arrivalTime: String
)
