/*
 * Forwards each call, in list order, to a copy of the given trackers, so later edits to the
 * caller's list have no effect.
 */
package com.selnenix.alt.base.analytics

import android.os.Bundle

open class EventsCompositeTracker(
        enabledTrackers: List<IAnalyticEvents?>
) : IAnalyticEvents {

    private val trackers: List<IAnalyticEvents?>

    init {
        trackers = ArrayList<IAnalyticEvents?>(enabledTrackers)
    }

    override fun trackEvent(analyticEvent: AnalyticEvent?, data: Bundle?) {
        for (tracker in trackers) {
            // A null entry throws here, while flush and identify skip nulls. Any throw stops the
            // remaining trackers.
            tracker!!.trackEvent(analyticEvent, data)
        }
    }

    override fun flushEvents() {
        for (tracker in trackers) {
            tracker?.flushEvents()
        }
    }

    override fun identifyUser() {
        for (tracker in trackers) {
            tracker?.identifyUser()
        }
    }
}
