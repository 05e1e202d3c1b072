package com.selnenix.alt.retrofit.model

/**
 * Coordinates are Float, not Double, so each keeps only about seven significant digits.
 */
data class Station(
    var stationId: Int,
    var name: String,
    var address: String,
    var latitude: Float,
    var longitude: Float,
    var arrivalTime: String
)
