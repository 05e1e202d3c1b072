/*
 * Mutable data class pairing a latitude and longitude with a stopover flag.
 */
package com.selnenix.alt.retrofit.model

data class WayPoint(var latitude:Double,
                    var longitude:Double,
                    var stopover:Boolean)
