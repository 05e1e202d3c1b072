/*
 * Holds the car and station detection radius lists from JSON, and each getter returns an empty
 * list instead of null when its key was absent.
 */
package com.selnenix.alt.base.general.config

import com.google.gson.annotations.SerializedName

class MonitoredConfig {
    @SerializedName("car_detection_radius")
    private var carDetectionRadius: List<Int>? = null

    fun getCarDetectionRadius(): List<Int> {
        return if (carDetectionRadius != null) carDetectionRadius!! else ArrayList()
    }

    @SerializedName("station_detection_radius")
    private var stationDetectionRadius: List<Int>? = null

    fun getStationDetectionRadius(): List<Int> {
        return if (stationDetectionRadius != null) stationDetectionRadius!! else ArrayList()
    }
}
