/*
 * Holds one position update that Gson reads from the hub's JSON using the capitalized serialized
 * keys; the private setters leave filling to deserialization.
 */
package com.selnenix.alt.navigation.map.signal_r

import com.google.gson.annotations.SerializedName

class SignalRMonitoredPath {
    @SerializedName("MemberId")
    var memberId : Int = 0
        private set
    @SerializedName("Latitude")
    var latitude: Double = 0.0
        private set
    @SerializedName("Longitude")
    var longitude: Double = 0.0
        private set
    @SerializedName("LocatedAt")
    var locatedAt: String? = null
        private set
    @SerializedName("SourceType")
    var sourceType: Int = 0
        private set

}
