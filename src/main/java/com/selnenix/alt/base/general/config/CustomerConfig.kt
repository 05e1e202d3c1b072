/*
 * Holds one customer's reservation-direction setup as Gson reads it from JSON, and Gson fills the
 * privately set fields by reflection. Equality and hash rest on customerId alone, so two setups
 * with different directions but the same id count as equal, and assignCustomerId changes both the
 * equality and the hash.
 */
package com.selnenix.alt.base.general.config

import com.google.gson.annotations.SerializedName

class CustomerConfig {

    @SerializedName("customer_id")
    var customerId = 0
        private set

    @SerializedName("default_reservation_direction")
    var defaultReservationDirection = 0
        private set

    @SerializedName("reservation_directions")
    var reservationDirections: List<Int>? = null
        private set

    /**
     * Changes customerId on an existing instance.
     */
    fun assignCustomerId(customerId: Int) {
        this.customerId = customerId
    }

    override fun equals(obj: Any?): Boolean {
        if (this === obj) return true
        if (obj == null) return false
        if (javaClass != obj.javaClass) return false
        val other = obj as CustomerConfig
        if (customerId != other.customerId) return false
        return true
    }

    override fun hashCode(): Int = customerId
}
