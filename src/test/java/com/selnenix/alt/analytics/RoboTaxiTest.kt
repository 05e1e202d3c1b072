/*
 * Opens the robo-taxi tab after a full start and checks three things: the fragment shown, its
 * title text, and the opening event that Mixpanel stored.
 */
package com.selnenix.alt.analytics

import android.widget.TextView
import com.selnenix.alt.R
import com.selnenix.alt.navigation.robo_taxi.RoboTaxiFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The robo-taxi tab. */
@RunWith(RobolectricTestRunner::class)
class RoboTaxiTest {

    @Test
    fun theTabOpensTheRoboTaxiScreenAndTracksItsOpening() {
        val nav = Journey.start()
        // Journey.tab clicks the bottom-bar item and returns the primary navigation fragment that
        // it shows.
        val screen = Journey.tab(nav, R.id.robo_taxi)
        assertTrue(screen is RoboTaxiFragment)
        assertEquals(nav.getString(R.string.layout_robo_taxi), screen.requireView().findViewById<TextView>(R.id.title).text.toString())
        assertEquals("robolectric-device-1", Journey.awaitEvent("Mobile -> Open robo-taxi").getString("android_device_id"))
    }
}
