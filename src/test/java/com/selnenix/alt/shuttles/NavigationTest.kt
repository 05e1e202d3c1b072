/*
 * Drives the navigation activity under Robolectric and checks where back leads. The first test
 * checks the bottom bar's four items. It then clicks each tab other than shuttles and checks that
 * back returns to the shuttles fragment, with the shuttles item selected again. The second test
 * unwinds the shuttles tab one back press at a time: open ride details, then the chosen ride and
 * station, then a station set directly, then a selected marker, and finally the splash screen.
 * Each action is followed by Host.waitUntil on the resulting state, because the switches happen
 * asynchronously.
 */
package com.selnenix.alt.shuttles

import android.view.View
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.selnenix.alt.Host
import com.selnenix.alt.R
import com.selnenix.alt.navigation.e_scooters.EScootersFragment
import com.selnenix.alt.navigation.robo_taxi.RoboTaxiFragment
import com.selnenix.alt.navigation.settings.SettingsFragment
import com.selnenix.alt.navigation.shuttles.ShuttlesFragment
import com.selnenix.alt.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The bottom bar and its tabs; back from another tab; back on the shuttles tab (BackPressListener). */
@RunWith(RobolectricTestRunner::class)
class NavigationTest {

    @Test
    fun eachTabOpensItsFragmentAndBackFromItGoesToShuttles() {
        val navigation = openNavigation()
        val bar = navigation.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        // The titles must match in this exact order, so renaming or reordering a menu item fails
        // here before any click.
        assertEquals(listOf("Shuttles", "E-scooters", "Robo-taxi", "Settings"),
            (0 until bar.menu.size()).map { bar.menu.getItem(it).title.toString() })
        assertEquals(R.id.shuttles, bar.selectedItemId)
        assertTrue(navigation.shown() is ShuttlesFragment)

        for ((tab, fragment) in listOf(R.id.e_scooter to EScootersFragment::class.java,
                R.id.robo_taxi to RoboTaxiFragment::class.java, R.id.settings to SettingsFragment::class.java)) {
            // Clicking the item's view goes through the bar's own selection handling, as a tap
            // would, instead of setting selectedItemId directly.
            bar.findViewById<View>(tab).performClick()
            Host.waitUntil("tab $tab") { fragment.isInstance(navigation.shown()) }
            // Back from another tab must switch to shuttles rather than leave the activity, and
            // the selected item must follow the fragment.
            navigation.onBackPressed()
            Host.waitUntil("back to shuttles from $tab") { navigation.shown() is ShuttlesFragment }
            assertEquals(R.id.shuttles, bar.selectedItemId)
        }
    }

    @Test
    fun backOnShuttlesStepsFromRideDetailsToTheRideToTheStationThenToTheSplash() {
        val navigation = openNavigation()
        // The arrival time is set before the station is picked, so the ride search has a time to
        // work from.
        navigation.chooseDateTime = tomorrowAt(8, 0)
        val shuttles = navigation.shuttles()!!
        shuttles.markerView("Old Town").performClick()
        Host.waitUntil("selected") { shuttles.view(R.id.rl_set_destination).visibility == View.VISIBLE }
        shuttles.view(R.id.rl_set_destination).performClick()
        navigation.waitForTrackedRide()
        shuttles.view(R.id.details).performClick()
        Host.waitUntil("details") { shuttles.view(R.id.bottom_sheet).visibility == View.VISIBLE }
        // Kept so the first back can be shown to leave the same ride chosen.
        val ride = navigation.chooseRide

        // The first back closes only the details sheet; the ride and the station stay chosen.
        navigation.onBackPressed()
        Host.waitUntil("details hidden") { shuttles.view(R.id.bottom_sheet).visibility == View.GONE }
        assertFalse(navigation.showRideDetail)
        assertEquals(ride, navigation.chooseRide)
        assertEquals("Old Town", navigation.chooseStation!!.name)

        // The second back drops both ride and station, and the map again has one marker for each
        // entry of STATIONS.
        navigation.onBackPressed()
        Host.waitUntil("ride dropped") { navigation.chooseRide == null }
        assertNull(navigation.chooseStation)
        assertEquals(STATIONS.size, shuttles.stationMarkers()!!.size)

        // a station chosen (by the where-to search) whose rides have not come yet
        navigation.chooseStation = navigation.getBusStation()!!.single { it.name == "Hospital" }
        navigation.onBackPressed()
        Host.waitUntil("station dropped") { navigation.chooseStation == null }

        shuttles.markerView("Riverside").performClick()
        Host.waitUntil("selected") { shuttles.view(R.id.rl_set_destination).visibility == View.VISIBLE }
        navigation.onBackPressed()
        Host.waitUntil("selection dropped") { shuttles.view(R.id.rl_set_destination).visibility == View.GONE }
        assertNull(shuttles.getSelectedStationName())
        // Nothing has been started yet, which proves that none of the earlier presses left the
        // screen.
        assertNull(shadowOf(Host.app).peekNextStartedActivity())

        // With nothing left to drop, back starts SplashActivity.
        navigation.onBackPressed()
        assertEquals(SplashActivity::class.java.name, shadowOf(Host.app).nextStartedActivity.component!!.className)
    }
}
