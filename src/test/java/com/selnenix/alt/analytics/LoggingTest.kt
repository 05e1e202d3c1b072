/*
 * Logs in once, then starts SplashActivity again while the server refuses logins. It checks that
 * an Error entry carrying the refusal message reaches the server's log, that the splash finishes,
 * and that the stored token is still the last one the server issued.
 */
package com.selnenix.alt.analytics

import com.selnenix.alt.Host
import com.selnenix.alt.base.general.SPManager
import com.selnenix.alt.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A failed call is logged to the server (api/WriteLog) with the stored token. */
@RunWith(RobolectricTestRunner::class)
class LoggingTest {

    @Test
    fun aRefusedLoginAtTheNextStartIsLoggedWithTheServersError() {
        Journey.start()
        val server = Host.server
        // The log is counted first, so the wait below looks only for an entry added after the
        // refusal.
        val logs = server.logs().size
        server.refuse(true)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        Host.waitUntil("the refusal logged") { server.logs().size > logs }
        assertTrue(splash.isFinishing)
        val entry = server.logs().last()
        assertEquals("Error", entry.level)
        assertTrue(entry.message, entry.message.contains("The login was refused."))
        assertEquals(server.tokens().last(), SPManager(Host.app).tokenAuthorization)
    }
}
