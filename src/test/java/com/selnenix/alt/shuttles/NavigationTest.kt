package com.selnenix.alt.shuttles

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.selnenix.alt.Host
import com.selnenix.alt.R
import com.selnenix.alt.navigation.e_scooters.EScootersFragment
import com.selnenix.alt.navigation.robo_taxi.RoboTaxiFragment
import com.selnenix.alt.navigation.settings.SettingsFragment
import com.selnenix.alt.navigation.shuttles.ShuttlesFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 2: the bottom bar and its tabs; back from another tab. */
@RunWith(RobolectricTestRunner::class)
class NavigationTest {

    @Test
    fun eachTabOpensItsFragmentAndBackFromItGoesToShuttles() {
        val navigation = openNavigation()
        val bar = navigation.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        assertEquals(listOf("Shuttles", "E-scooters", "Robo-taxi", "Settings"),
            (0 until bar.menu.size()).map { bar.menu.getItem(it).title.toString() })
        assertEquals(R.id.shuttles, bar.selectedItemId)
        assertTrue(navigation.shown() is ShuttlesFragment)

        for ((tab, fragment) in listOf(R.id.e_scooter to EScootersFragment::class.java,
                R.id.robo_taxi to RoboTaxiFragment::class.java, R.id.settings to SettingsFragment::class.java)) {
            bar.findViewById<android.view.View>(tab).performClick()
            Host.waitUntil("tab $tab") { fragment.isInstance(navigation.shown()) }
            navigation.onBackPressed()
            Host.waitUntil("back to shuttles from $tab") { navigation.shown() is ShuttlesFragment }
            assertEquals(R.id.shuttles, bar.selectedItemId)
        }
    }
}
