/*
 * Immutable value pairing a bus station with its walking and direct distances, walking time and
 * walking route as map coordinates.
 */
package com.selnenix.alt.navigation.model

import com.google.android.gms.maps.model.LatLng
import com.selnenix.alt.retrofit.model.BusStation

data class StationDetail(val busStation: BusStation,
                         val walkingDistance: Long,
                         val directDistance: Int,
                         val timeToWalk: Long,
                         val wayToWalk: List<LatLng>)
