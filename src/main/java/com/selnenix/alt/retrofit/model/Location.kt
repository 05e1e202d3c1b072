package com.selnenix.alt.retrofit.model

/**
 * A scooter's position, the "location" object of a vehicle in the Fenix response. Coordinates
 * are Double, as LatLng takes them.
 */
data class Location(
    var latitude: Double,
    var longitude: Double
)
