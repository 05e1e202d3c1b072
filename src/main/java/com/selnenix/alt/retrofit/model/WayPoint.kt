package com.selnenix.alt.retrofit.model

/**
 * A route point as latitude and longitude, plus a stopover flag.
 */
data class WayPoint(var latitude:Float,
                    var longitude:Float,
                    var stopover:Boolean)
