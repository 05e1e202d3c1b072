/*
 * Logs an analytics event and then moves the shuttles map camera to the user's location.
 */
package com.selnenix.alt.navigation.shuttles

import com.selnenix.alt.base.analytics.AnalyticEvent
import com.selnenix.alt.navigation.navigation_activity.NavigationActivity

internal class CurrentLocationRunnable(private val listener: ShuttlesCurrentLocationListener): Runnable {

    override fun run() {
        (listener.fragment.requireActivity() as NavigationActivity).analyticsPortal?.trackEvent(
            AnalyticEvent.SHUTTLES_CURRENT_LOCATION)
        // Zoom level 14; if mapConfiguration is null, only the event is tracked.
        listener.fragment.mapConfiguration?.animateCameraToMyLocation(14f)
    }
}
