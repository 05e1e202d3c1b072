/*
 * Sends analytic events through AnalyticsPortal to the real MixpanelAnalyticsTracker, then reads
 * back what Mixpanel stored in its database on the device. Each test first prepares the device
 * with Journey, which takes it offline so the events stay in that database. It then tracks events
 * and polls with Journey.awaitEvent or Host.waitUntil, because Mixpanel stores them on its own
 * worker thread. The checks cover the device bundle added to each event, how the caller's data is
 * merged over it, and which trackers receive events.
 */
package com.selnenix.alt.analytics

import android.Manifest
import android.os.Bundle
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.selnenix.alt.Host
import com.selnenix.alt.base.analytics.AnalyticEvent
import com.selnenix.alt.base.analytics.AnalyticsPortal
import com.selnenix.alt.base.analytics.ITracker
import com.selnenix.alt.base.analytics.mixpanel.MixpanelAnalyticsTracker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Analytic events to Mixpanel (the real library; what it tracked is kept in its database). */
@RunWith(RobolectricTestRunner::class)
class AnalyticsTest {

    /**
     * Registers the given trackers on the instance that AnalyticsPortal().getInstance() returns;
     * the spread turns the vararg into the array that registerTrackers takes.
     */
    private fun portal(vararg trackers: ITracker) = AnalyticsPortal().getInstance().apply { registerTrackers(arrayOf(*trackers)) }

    @Test
    fun theStartIsTrackedWithTheDeviceBundleAndTheUserIsIdentifiedAfterLogin() {
        // The start event comes from the launch flow itself, not from a direct trackEvent call.
        Journey.start()
        val started = Journey.awaitEvent("Mobile -> Application started")
        assertEquals("robolectric-device-1", started.getString("android_device_id"))
        assertEquals("1.0", started.getString("app_version"))
        // Both flags are true because Host.device grants both location permissions and enables the
        // GPS and network providers.
        assertTrue(started.getBoolean("fine_location_granted") && started.getBoolean("coarse_location_granted"))
        assertTrue(started.getBoolean("gps_enabled") && started.getBoolean("network_enabled"))
        assertFalse(started.getBoolean("full_device_access_enabled"))
        assertTrue(started.getString("event_date").matches(Regex("\\d{4}/\\d{2}/\\d{2} \\d{2}:\\d{2}:\\d{2}")))
        val mixpanel = MixpanelAPI.getInstance(Host.app, Journey.MIXPANEL_TOKEN)
        assertEquals("robolectric-device-1", mixpanel.distinctId)
        assertEquals("robolectric-device-1", mixpanel.people.distinctId)
    }

    @Test
    fun theCallersDataIsMergedOverTheDeviceBundleWhichIsReadAtEachEvent() {
        Journey.device()
        val portal = portal(MixpanelAnalyticsTracker(Host.app))
        portal.trackEvent(AnalyticEvent.SHUTTLES_STATION, Bundle().apply {
            putString("station", "Old Town"); putString("event_date", "caller's date"); putInt("stops", 3) })
        // Fine location is denied between the two events, so the second event shows whether the
        // bundle is read again for each event.
        shadowOf(Host.app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        portal.trackEvent(AnalyticEvent.SHUTTLES_RIDE)
        val station = Journey.awaitEvent("Mobile -> Shuttles: select station")
        assertEquals("Old Town", station.getString("station"))
        assertEquals(3, station.getInt("stops"))
        // The caller's event_date wins over the one the device bundle supplies.
        assertEquals("caller's date", station.getString("event_date"))
        assertEquals("robolectric-device-1", station.getString("android_device_id"))
        assertTrue(station.getBoolean("fine_location_granted"))
        val ride = Journey.awaitEvent("Mobile -> Shuttles: select ride")
        assertFalse(ride.getBoolean("fine_location_granted"))
        // The first event's extra keys do not carry over into the next event.
        assertFalse(ride.has("station"))
    }

    @Test
    fun everyEventHasItsOwnNameAndOnlyEnabledTrackersGetIt() {
        Journey.device()
        // This tracker's isEnabled is false; if it stored its event, the list-size check below
        // would be one higher than the set-size check.
        portal(object : MixpanelAnalyticsTracker(Host.app) { override val isEnabled = false })
            .trackEvent(AnalyticEvent.GENERAL_APP_INSTALLED)
        val portal = portal(MixpanelAnalyticsTracker(Host.app))
        AnalyticEvent.values().forEach { portal.trackEvent(it) }
        // A null event is stored as "Unknown event: null"; it is tracked last, and it is the name
        // the wait below looks for.
        portal.trackEvent(null)
        Host.waitUntil("every event stored") { "Unknown event: null" in Journey.names() }
        val names = Journey.names().filter { it.startsWith("Mobile -> ") }
        // Equal set and list sizes mean that each enum value maps to a distinct name and is stored
        // once.
        assertEquals(AnalyticEvent.values().size, names.toSet().size)
        assertEquals(AnalyticEvent.values().size, names.size)
        assertTrue(Journey.names().none { it.startsWith("Unknown event: ") && it != "Unknown event: null" })
    }
}
