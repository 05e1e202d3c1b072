/*
 * Covers two paths. On the ride screen, the chosen ride is monitored and the live marker follows
 * its shuttle. Separately, CompleteLocationNotification takes the user's location, the shuttle's
 * position and a ride, and may post a notification and store the ride's id. Notification tests
 * place every stop on one meridian, so distances depend only on latitude, about 111 m per 0.001
 * degree. The hub test starts the SignalR connection with a token the server refuses and checks
 * that the failure reaches no RxJava error handler.
 */
package com.selnenix.alt.shuttles

import android.app.Notification
import android.app.NotificationManager
import android.location.Location
import android.view.View
import com.google.gson.Gson
import com.selnenix.alt.Host
import com.selnenix.alt.R
import com.selnenix.alt.base.general.SPManager
import com.selnenix.alt.navigation.map.CompleteLocationNotification
import com.selnenix.alt.navigation.map.signal_r.EventService
import com.selnenix.alt.navigation.map.signal_r.SignalRMonitoredPath
import com.selnenix.alt.navigation.map.signal_r.SignalRMonitoring
import com.selnenix.alt.retrofit.model.RideWithDetail
import com.selnenix.alt.retrofit.model.Station
import com.selnenix.alt.retrofit.model.WayPoint
import com.selnenix.alt.shuttles.RideHost.LAT
import com.selnenix.alt.shuttles.RideHost.LNG
import hirondelle.date4j.DateTime
import io.reactivex.plugins.RxJavaPlugins
import java.util.TimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Live tracking of the chosen ride and the notification when its shuttle nears the user's station. */
@RunWith(RobolectricTestRunner::class)
class LiveTrackingTest {
    private var screen: RideScreen? = null

    @After
    fun close() {
        screen?.close()
    }

    /**
     * True only when there is exactly one live marker and it lies within 1e-6 degrees of the way
     * point in both coordinates.
     */
    private fun at(s: RideScreen, p: WayPoint): Boolean = s.liveMarkers(LAT to LNG).map { it.position.latitude to it.position.longitude }
        .let { it.size == 1 && Math.abs(it[0].first - p.latitude) < 1e-6 && Math.abs(it[0].second - p.longitude) < 1e-6 }

    @Test
    fun choosingARideMonitorsItAndItsCoordinatesMoveTheLiveMarker() {
        val s = RideHost.rides("Market Square", 9).also { screen = it }
        val rides = s.activity.getRides()!!
        // the first ride, line 2 from 09:30, is monitored at once; not yet started, its shuttle stands at its first way point
        assertEquals(listOf("2", "1"), rides.take(2).map { it.routeNumber })
        // A ride that has not started shows its shuttle at its first way point.
        Host.waitUntil("the live marker of line 2") { at(s, rides[0].waypoints[0]) }
        // choosing the next card monitors line 1 instead
        s.cardView(1).findViewById<View>(R.id.route_item).performClick()
        Host.waitUntil("the live marker of line 1") { at(s, rides[1].waypoints[0]) }
        assertEquals(rides[1], s.activity.chooseRide)
    }

    // ---- CompleteLocationNotification ----

    private val notifications get() = shadowOf(Host.app.getSystemService(NotificationManager::class.java))

    /**
     * The text of every notification still posted; cancelled ones drop out of this list.
     */
    private fun texts() = notifications.allNotifications.map { it.extras.getCharSequence(Notification.EXTRA_TEXT).toString() }

    private fun location(lat: Double) = Location("gps").apply { latitude = lat; longitude = 14.51 }

    /**
     * Gson fills the shuttle's position from the JSON keys Latitude and Longitude, on the same
     * meridian as the stops.
     */
    private fun car(lat: Double): SignalRMonitoredPath =
        Gson().fromJson("{\"Latitude\":$lat,\"Longitude\":14.51}", SignalRMonitoredPath::class.java)

    /** A stop on the meridian 14.51 at lat, arriving the given seconds from now. */
    private fun stop(id: Int, name: String, lat: Double, seconds: Int): Station {
        val now = DateTime.now(TimeZone.getDefault())
        // Negative seconds give an arrival that has already passed.
        val time = if (seconds < 0) now.minus(0, 0, 0, 0, 0, -seconds, 0, DateTime.DayOverflow.Spillover)
            else now.plus(0, 0, 0, 0, 0, seconds, 0, DateTime.DayOverflow.Spillover)
        return Station(id, name, "", lat, 14.51, time.format("YYYY-MM-DDThh:mm:ss"))
    }

    /**
     * The ride departs at its first stop's arrival and ends at its last stop's arrival; the route
     * number is the id as text, and the notification shows it before the name.
     */
    private fun ride(id: Int, vararg stops: Station) =
        RideWithDetail(id, "Line $id", "$id", stops[0].arrivalTime, stops.last().arrivalTime, arrayListOf(*stops), arrayListOf())

    // the user 445 m north of Central; the shuttle 222 m south of it, or 1112 m
    private val user = location(46.0620)
    private val near = car(46.0560)
    private val far = car(46.0480)

    @Test
    fun theShuttleNearingTheUsersStationNotifiesOncePerRide() {
        // The shuttle is about 222 m from the stop and arrives in 150 s, which is two and a half
        // minutes and shows as 2 min; the ride's id is then stored.
        CompleteLocationNotification(Host.app, user, near, ride(11, stop(1, "Central Station", 46.0580, 150)))
        assertEquals(listOf("Result '11 Line 11' will pass at 'Central Station' station in 2 min"), texts())
        assertEquals(11, SPManager(Host.app).notificationId)
        // the same ride is not notified again
        Host.app.getSystemService(NotificationManager::class.java).cancelAll()
        // Cancelling first empties the list, so an empty result proves that no new notification
        // was posted.
        CompleteLocationNotification(Host.app, user, near, ride(11, stop(1, "Central Station", 46.0580, 30)))
        assertEquals(listOf<String>(), texts())
        // a stop within 200 m of the user is passed over for the next closest one
        CompleteLocationNotification(Host.app, user, near,
            ride(12, stop(2, "Next Door", 46.0625, 20), stop(1, "Central Station", 46.0580, 30)))
        // Next Door is about 56 m from the user, so Central Station is used instead, and 30 s
        // shows as less than a minute.
        assertEquals(listOf("Result '12 Line 12' will pass at 'Central Station' station in less than 1 min"), texts())
        // ride 11 again, now nearing another stop: its notification opens with that stop
        CompleteLocationNotification(Host.app, user, near, ride(11, stop(3, "Old Town", 46.0580, 30)))
        // With ride 12 notified in between, ride 11 is notified again, and the tap intent carries
        // the stop's name.
        val open = notifications.allNotifications.single { it.extras.getCharSequence(Notification.EXTRA_TEXT)!!.contains("Old Town") }
        assertEquals("Old Town", shadowOf(open.contentIntent).savedIntent.getStringExtra("stationName"))
    }

    @Test
    fun aHubThatRefusesTheTokenLeavesNoUncaughtError() {
        val errors = mutableListOf<Throwable>()
        // Collects errors that RxJava can't deliver instead of passing them on; the reset in
        // finally restores the default handler for later tests.
        RxJavaPlugins.setErrorHandler { errors.add(it) }
        try {
            // Read only for what its getter does; the value is unused.
            Host.server
            SPManager(Host.app).tokenAuthorization = "not-issued"
            val hub = SignalRMonitoring().getInstance()
            hub.start(Host.app, 1, object : EventService<SignalRMonitoredPath>() {})
            val end = System.currentTimeMillis() + 3_000
            // Polls for up to 3 s in 50 ms steps and stops early once an error arrives.
            while (errors.isEmpty() && System.currentTimeMillis() < end) Thread.sleep(50)
            assertEquals(listOf<Throwable>(), errors)
            assertFalse(hub.hubConnectionOpen())
        } finally {
            RxJavaPlugins.reset()
        }
    }

    @Test
    fun noNotificationForAFarShuttleALaterOrPassedArrivalAStopBesideTheUserOrPushOff() {
        // Each call fails one condition in turn: the shuttle is about 1112 m off, the arrival is
        // 210 s away, the arrival was 30 s ago, or the user is about 56 m from the stop.
        CompleteLocationNotification(Host.app, user, far, ride(21, stop(1, "Central Station", 46.0580, 60)))
        CompleteLocationNotification(Host.app, user, near, ride(22, stop(1, "Central Station", 46.0580, 210)))
        CompleteLocationNotification(Host.app, user, near, ride(23, stop(1, "Central Station", 46.0580, -30)))
        CompleteLocationNotification(Host.app, location(46.0585), near, ride(24, stop(1, "Central Station", 46.0580, 60)))
        assertEquals(listOf<String>(), texts())

        // With push off, nothing is posted and ride 25's id is not stored.
        SPManager(Host.app).isNotificationsOn = false
        CompleteLocationNotification(Host.app, user, near, ride(25, stop(1, "Central Station", 46.0580, 60)))
        assertEquals(listOf<String>(), texts())
        assertTrue(SPManager(Host.app).notificationId != 25)
    }
}
