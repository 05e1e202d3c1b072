package com.selnenix.alt.base.general.config

import android.icu.number.IntegerWidth
import com.google.gson.annotations.SerializedName

/**
 * Each getter returns an empty list when its JSON field is absent, never null.
 */
class MonitoredConfig {
    @SerializedName("car_detection_radius")
    private var carDetectionRadius: List<IntegerWidth>? = null

    fun getCarDetectionRadius(): List<IntegerWidth> {
        return if (carDetectionRadius != null) carDetectionRadius!! else ArrayList()
    }

    @SerializedName("station_detection_radius")
    private var stationDetectionRadius: List<IntegerWidth>? = null

    fun getStationDetectionRadius(): List<IntegerWidth> {
        return if (stationDetectionRadius != null) stationDetectionRadius!! else ArrayList()
    }
}
