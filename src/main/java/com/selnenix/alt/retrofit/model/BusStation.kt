/*
 * Holds one station from the busStation endpoint; @Parcelize generates its Parcelable code for
 * bundles.
 */
package com.selnenix.alt.retrofit.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class BusStation(
    var stationId: Int,
    var name: String,
    var address: String,
    var latitude: Double,
    var longitude: Double
) : Parcelable
