/*
 * Wraps an optional bus station list, and the getter returns an empty list when none was set.
 */
package com.selnenix.alt.navigation.model

import com.selnenix.alt.retrofit.model.BusStation

open class Destination {

    private var busStations: ArrayList<BusStation>? = null

    fun setBusStation(busStations: ArrayList<BusStation>?){
        this.busStations = busStations
    }

    fun getBusStation(): List<BusStation>{
        return busStations?: ArrayList()
    }
}
