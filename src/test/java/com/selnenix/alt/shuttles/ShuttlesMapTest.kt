/*
 * Drives the shuttles screen of NavigationActivity under Robolectric and checks its map: markers,
 * camera framing, the my-location and traffic controls, picking and clearing a destination, and
 * the location lookup retry. Each test opens navigation through openNavigation, which returns once
 * every station has a marker. It then clicks views and calls idle() before asserting. Markers are
 * told apart by title: titled ones are stations, untitled ones the device or a tracked ride.
 */
package com.selnenix.alt.shuttles

import android.Manifest
import android.location.Location
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.selnenix.alt.Host
import com.selnenix.alt.R
import com.selnenix.alt.base.analytics.AnalyticEvent
import com.selnenix.alt.navigation.map.LocationService
import com.selnenix.alt.navigation.map.iOnFinishGetLocationListener
import com.selnenix.alt.navigation.shuttles.ShuttlesFragment
import hirondelle.date4j.DateTime
import java.text.SimpleDateFormat
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Jobs 3 and 4: the shuttles map, and picking a station on it. */
@RunWith(RobolectricTestRunner::class)
class ShuttlesMapTest {

    /**
     * The position expected for the device marker and for every fix in the last test.
     */
    private val device = LatLng(46.0575, 14.5095)

    /**
     * The condition holds at once, so the call ends at its first check; it stands between each
     * click and the asserts on that click's effects.
     */
    private fun idle() = Host.waitUntil("idle") { true }

    /** One marker per station, none selected, and the device's marker. */
    private fun assertPlainStations(shuttles: ShuttlesFragment) {
        // Sorting both sides ignores marker order but still catches a missing or duplicated
        // station.
        assertEquals(STATIONS.sorted(), shuttles.stationMarkers()!!.map { it.title!! }.sorted())
        // Exactly one untitled marker: a second one appears only while a ride is tracked.
        assertEquals(listOf(device), shuttles.map().markers.filter { it.title == null }.map { it.position })
        // A selected station shows its info window, so no marker may show one.
        assertFalse(shuttles.map().markers.any { it.isInfoWindowShown })
        assertEquals(View.GONE, shuttles.view(R.id.rl_set_destination).visibility)
    }

    @Test
    fun stationsAndTheDeviceAreMarkedAndFramedMyLocationAndTrafficWork() {
        val navigation = openNavigation()
        val shuttles = navigation.shuttles()!!
        val map = shuttles.map()
        assertPlainStations(shuttles)
        // framed: the centre of the stations' and the device's bounds, wider than the my-location zoom
        assertEquals(46.05525, map.cameraPosition.target.latitude, 1e-9)
        assertEquals(14.5105, map.cameraPosition.target.longitude, 1e-9)
        // The my-location button zooms to 14, so a smaller zoom shows the framing covers more.
        assertTrue(map.cameraPosition.zoom < 14f)

        // The camera is moved away first, so the equality below holds only if the click moved it
        // back.
        map.moveCamera(CameraUpdateFactory.newCameraPosition(CameraPosition(LatLng(46.0, 14.0), 10f, 0f, 0f)))
        shuttles.view(R.id.iv_my_location).performClick()
        idle()
        assertEquals(CameraPosition(device, 14f, 0f, 0f), map.cameraPosition)

        val events = Events()
        // Registered after the screen opened, so only the two traffic clicks are recorded.
        navigation.analyticsPortal.registerTrackers(arrayOf(events))
        val traffic = shuttles.view(R.id.cb_traffic_light) as CheckBox
        traffic.performClick()
        assertTrue(map.isTrafficEnabled)
        traffic.performClick()
        assertFalse(map.isTrafficEnabled)
        // One event per click, in click order: on, then off.
        assertEquals(listOf(AnalyticEvent.SHUTTLES_TURN_ON_TRAFFIC, AnalyticEvent.SHUTTLES_TURN_OFF_TRAFFIC), events.events)
    }

    @Test
    fun aTappedStationIsSelectedSetDestinationChoosesItAndLoadsRidesAndClearResets() {
        val navigation = openNavigation()
        val arrival = tomorrowAt(8, 0)
        // Set before the pick, so the rides loaded for Old Town run from tomorrow 08:00 on.
        navigation.chooseDateTime = arrival
        val shuttles = navigation.shuttles()!!
        val map = shuttles.map()
        shuttles.markerView("Old Town").performClick()
        idle()
        // redrawn selected: its title window open, the camera on it, "set destination" offered
        assertTrue(map.markers.single { it.title == "Old Town" }.isInfoWindowShown)
        assertEquals(LatLng(46.049, 14.506), map.cameraPosition.target)
        assertEquals(View.VISIBLE, shuttles.view(R.id.rl_set_destination).visibility)
        // Selecting only offers the station; chooseStation stays null until "set destination" is
        // clicked.
        assertNull(navigation.chooseStation)

        shuttles.view(R.id.rl_set_destination).performClick()
        // Waits for the ride's live marker, so the clear below stops a running track.
        navigation.waitForTrackedRide()
        assertEquals("Old Town", navigation.chooseStation!!.name)
        assertEquals("Old Town", (shuttles.view(R.id.tv_where_to) as TextView).text.toString())
        assertEquals(View.VISIBLE, shuttles.view(R.id.iv_clear).visibility)
        // line 1 reaches Old Town at minute 14 of its departures from 08:30 on
        val day = SimpleDateFormat("yyyy-MM-dd").format(arrival)
        // For example, the 08:30 departure plus 14 minutes gives 08:44, joined to the day with "T"
        // and ":00"; single() fails if a ride passes Old Town zero or twice.
        assertEquals(listOf("08:44", "10:14", "12:14", "14:14", "16:14", "17:44", "19:14", "21:14").map { "${day}T$it:00" },
            navigation.getRides()!!.map { ride -> ride.stations.single { it.name == "Old Town" }.arrivalTime })

        shuttles.view(R.id.iv_clear).performClick()
        idle()
        assertNull(navigation.chooseStation)
        assertNull(navigation.chooseRide)
        assertEquals(Host.app.getString(R.string.where_to), (shuttles.view(R.id.tv_where_to) as TextView).text.toString())
        assertEquals(View.GONE, shuttles.view(R.id.iv_clear).visibility)
        assertTrue(map.polylines.isEmpty())
        assertPlainStations(shuttles)
    }

    @Test
    fun aMapTapDeselectsAndTapsPickNothingWhileAStationIsChosen() {
        val navigation = openNavigation()
        val shuttles = navigation.shuttles()!!
        shuttles.markerView("Hospital").performClick()
        idle()
        assertEquals(View.VISIBLE, shuttles.view(R.id.rl_set_destination).visibility)
        // A tap on the map itself, not on a marker, drops the selection.
        shuttles.mapView().performClick()
        idle()
        assertNull(shuttles.getSelectedStationName())
        assertPlainStations(shuttles)

        // Riverside is set as destination directly; while it is set, tapping Hospital selects
        // nothing.
        navigation.chooseStation = navigation.getBusStation()!!.single { it.name == "Riverside" }
        shuttles.markerView("Hospital").performClick()
        idle()
        assertNull(shuttles.getSelectedStationName())
        assertEquals(View.GONE, shuttles.view(R.id.rl_set_destination).visibility)
    }

    @Test
    fun withoutALocationTheDeviceMarkerAndCameraStayAndARouteWithoutStationsMovesNothing() {
        val navigation = openNavigation()
        val shuttles = navigation.shuttles()!!
        val map = shuttles.map()
        val camera = map.cameraPosition
        shadowOf(Host.app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shuttles.view(R.id.iv_my_location).performClick()
        // Both the button and a direct showMyLocation call must leave the camera and device marker
        // unchanged.
        shuttles.mapConfiguration!!.showMyLocation()
        idle()
        assertEquals(camera, map.cameraPosition)
        assertEquals(listOf(device), map.markers.filter { it.title == null }.map { it.position })

        // A route with all four arguments null must not move the camera either.
        shuttles.mapConfiguration!!.allRouteWay(null, null, null, null)
        assertEquals(camera, map.cameraPosition)
    }

    @Test
    fun aLocationTriedOverAMinuteAgoIsLookedUpAgain() {
        shadowOf(Host.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val service = LocationService().getInstance()
        // no fix came of the last try, two minutes ago
        LocationService::class.java.getDeclaredField("lastCheckLocationDate").apply { isAccessible = true }
            .set(service, DateTime.now(TimeZone.getDefault()).minus(0, 0, 0, 0, 2, 0, 0, DateTime.DayOverflow.Spillover))
        val found = mutableListOf<Location?>()
        service.getUserLastLocationOnce(Host.app, object : iOnFinishGetLocationListener {
            override fun onFinishGetLocation(location: Location?) { found.add(location) }
        })
        idle()
        // No answer arrives before Host.device() is called.
        assertEquals(listOf<Location?>(), found)
        Host.device()
        idle()
        // At least one fix arrived, and each fix is non-null with the device latitude, so the
        // lookup was made again.
        assertTrue(found.isNotEmpty() && found.all { it?.latitude == device.latitude })
    }
}
