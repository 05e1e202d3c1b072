/*
 * Two prices plus a currency; the property names are the JSON keys Gson matches.
 */
package com.selnenix.alt.retrofit.model

data class EScooterPrice(
    var starting_price: Float,
    var riding_price: Float,
    var currency: String
)
