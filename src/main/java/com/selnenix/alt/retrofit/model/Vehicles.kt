/*
 * One vehicle: String ids, Int energy, a Location and an EScooterPrice.
 */
package com.selnenix.alt.retrofit.model

data class Vehicles(
    var vehicle_id: String,
    var model_id: String,
    var energy: Int,
    var location: Location,
    var url: String,
    var price: EScooterPrice
)
