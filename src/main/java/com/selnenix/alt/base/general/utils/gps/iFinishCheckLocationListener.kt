/*
 * A callback that GpsUtils calls once, after a location settings check succeeds.
 */
package com.selnenix.alt.base.general.utils.gps

interface iFinishCheckLocationListener {
    fun onFinishCheckLocation()
}
