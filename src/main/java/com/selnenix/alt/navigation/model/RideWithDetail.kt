/*
 * Holds a nullable list of retrofit RideWithDetail models under the same simple name, and the
 * getter substitutes an empty list for null.
 */
package com.selnenix.alt.navigation.model

open class RideWithDetail {

    private var rideWithDetail: List<com.selnenix.alt.retrofit.model.RideWithDetail>? = null

    fun setRideWithDetails(rides: List<com.selnenix.alt.retrofit.model.RideWithDetail>?){
        this.rideWithDetail = rides
    }

    fun getRideWithDetails(): List<com.selnenix.alt.retrofit.model.RideWithDetail>{
        return rideWithDetail?: ArrayList()
    }

}
