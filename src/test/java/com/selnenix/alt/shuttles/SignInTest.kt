/*
 * Runs SplashActivity under Robolectric through three ends of sign-in. With permissions granted
 * and the login accepted, the token is saved and NavigationActivity starts with the stations. With
 * the login refused, the splash finishes without starting anything. Without permissions, they are
 * requested and no token is issued.
 */
package com.selnenix.alt.shuttles

import com.selnenix.alt.Host
import com.selnenix.alt.base.general.SPManager
import com.selnenix.alt.navigation.navigation_activity.NavigationActivity
import com.selnenix.alt.retrofit.model.BusStation
import com.selnenix.alt.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Sign-in and start. */
@RunWith(RobolectricTestRunner::class)
class SignInTest {

    @Test
    fun grantedPermissionsLogInKeepTheTokenAndOpenNavigationWithTheStations() {
        val server = Host.device()
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        // peek leaves the intent queued, so nextStartedActivity below can still take it.
        Host.waitUntil("NavigationActivity started") { shadowOf(Host.app).peekNextStartedActivity() != null }
        val intent = shadowOf(Host.app).nextStartedActivity
        assertEquals(NavigationActivity::class.java.name, intent.component!!.className)
        // The saved token must be the newest one the server issued.
        assertEquals(server.tokens().last(), SPManager(Host.app).tokenAuthorization)
        val names = intent.getParcelableArrayListExtra<BusStation>("bus_stations")!!.map { it.name }
        assertTrue(names.containsAll(listOf("Central Station", "Old Town", "University")))

        val navigation = Robolectric.buildActivity(NavigationActivity::class.java, intent).setup().get()
        Host.waitUntil("stations loaded") { navigation.getBusStation() != null }
        // The activity started from that intent lists the same stations, in the same order.
        assertEquals(names, navigation.getBusStation()!!.map { it.name })
    }

    @Test
    fun refusedLoginClosesTheSplash() {
        val server = Host.device()
        server.refuse(true)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        Host.waitUntil("splash finished") { splash.isFinishing }
        assertNull(shadowOf(Host.app).peekNextStartedActivity())
    }

    @Test
    fun withoutPermissionsTheyAreAskedAndNoLoginStarts() {
        val tokens = Host.server.tokens().size
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val request = shadowOf(splash).lastRequestedPermission
        assertTrue(request.requestedPermissions.contains(android.Manifest.permission.ACCESS_FINE_LOCATION))
        // The token count taken before the start is unchanged, so no login reached the server.
        assertEquals(tokens, Host.server.tokens().size)
    }
}
