/*
 * After a request finishes, shows rides when a station is chosen on NavigationActivity, and the
 * destination when neither station nor ride is chosen. Otherwise it does nothing, and the station
 * check is tested first.
 */
package com.selnenix.alt.navigation.navigation_activity.onRequestListener

import com.selnenix.alt.navigation.navigation_activity.NavigationActivity
import com.selnenix.alt.navigation.shuttles.ShuttlesFragment

class RequestDone(private val activity: NavigationActivity
                  , private val shuttlesFragment: ShuttlesFragment)
    : iRequestDone {
    override fun requestDone() {
        when {
            activity.chooseStation != null -> // select from list of rides
                shuttlesFragment.showRides()

            activity.chooseRide == null ->
                shuttlesFragment.showDestination()
        }
    }
}
