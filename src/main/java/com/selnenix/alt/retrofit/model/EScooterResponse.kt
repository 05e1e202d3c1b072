/*
 * Wraps the eScooters reply; Gson fills vehicles from the JSON key vehicles.
 */
package com.selnenix.alt.retrofit.model

data class EScooterResponse(
    var vehicles:ArrayList<Vehicles>
)
