/*
 * Callback that receives a looked-up device location, which may be null.
 */
package com.selnenix.alt.navigation.map

import android.location.Location

interface iOnFinishGetLocationListener {
    fun onFinishGetLocation(location: Location?)
}
