/*
 * Sets out the event sink contract; the event and the extra data may both arrive as null.
 */
package com.selnenix.alt.base.analytics

import android.os.Bundle

interface IAnalyticEvents {

    fun trackEvent(analyticEvent: AnalyticEvent?, data: Bundle?)

    fun flushEvents()

    fun identifyUser()
}
