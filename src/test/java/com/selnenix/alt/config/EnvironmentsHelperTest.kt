/*
 * Checks EnvironmentsHelper's built-in LIVE and STAGE environments and how they are replaced by
 * what the config server returns after loadEnvironments. It also checks the active environment
 * kept in SPManager. The config URL comes from the system property that reading Host.server sets.
 * The second test points that property at a closed port to check the fallback.
 */
package com.selnenix.alt.config

import com.selnenix.alt.Host
import com.selnenix.alt.base.general.SPManager
import com.selnenix.alt.base.general.config.EnvironmentsHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.ServerSocket

/** Built-in environments, the refresh from the config server, the active environment. */
@RunWith(RobolectricTestRunner::class)
class EnvironmentsHelperTest {

    /**
     * Blocks until the listener fires, running the main looper in the meantime so that a callback
     * posted there can arrive.
     */
    private fun load(helper: EnvironmentsHelper) {
        var loaded = false
        helper.loadEnvironments(object : EnvironmentsHelper.EnvironmentsListener {
            override fun onEnvironmentsLoaded() { loaded = true }
        })
        Host.waitUntil("environments loaded", 15_000) { loaded }
    }

    /**
     * single fails the test unless exactly one environment is named LIVE.
     */
    private fun live(helper: EnvironmentsHelper) = helper.getAvailableEnvironments()!!.single { it.name == "LIVE" }

    @Test
    fun builtInThenServerEnvironmentsAndTheActiveOneDefaultingToLive() {
        val server = Host.server
        val helper = EnvironmentsHelper(Host.app).getInstance(Host.app)
        // getInstance gives the same object on repeated calls.
        assertSame(helper, EnvironmentsHelper(Host.app).getInstance(Host.app))
        assertEquals(listOf("LIVE", "STAGE"), helper.getAvailableEnvironments()!!.mapNotNull { it.name }.sorted())
        assertEquals("https://mobile-api.transit.example/", live(helper).apiUrl)
        assertEquals(listOf(0, 1), live(helper).config!!.getSetups().single().reservationDirections)

        // nothing saved: LIVE is the default, and it is saved
        assertEquals("LIVE", helper.getActiveEnvironment()!!.name)
        assertEquals("LIVE", SPManager(Host.app).getActiveEnvironment()!!.name)

        load(helper)
        // After loading, LIVE's apiUrl is the test server's base URL instead of the built-in one.
        assertEquals(server.baseUrl(), live(helper).apiUrl)
        assertEquals(50f, live(helper).maxLocationAccuracy)
        val stage = helper.getAvailableEnvironments()!!.single { it.name == "STAGE" }
        assertEquals(listOf(1, 2), stage.config!!.getSetups().map { it.customerId })

        helper.saveActiveEnvironment(stage)
        // 1.0.1 is STAGE's appVersion, read back through the saved active environment.
        assertEquals("1.0.1", helper.getActiveEnvironment()!!.appVersion)
        helper.resetActiveEnvironment()
        // Reset clears the stored choice, and getActiveEnvironment then falls back to LIVE.
        assertNull(SPManager(Host.app).getActiveEnvironment())
        assertEquals("LIVE", helper.getActiveEnvironment()!!.name)
    }

    @Test
    fun aFailingConfigServerKeepsTheBuiltInEnvironments() {
        // Host.server is read first so that the config property holds the server URL, which the
        // finally block restores.
        Host.server
        val url = System.getProperty("alt.config.url")
        // ServerSocket(0) takes a free port and closes it when the block ends, so nothing is
        // expected to listen there.
        val closedPort = ServerSocket(0).use { it.localPort }
        System.setProperty("alt.config.url", "http://127.0.0.1:$closedPort/api/environments")
        try {
            val helper = EnvironmentsHelper(Host.app)
            load(helper)
            assertEquals(listOf("LIVE", "STAGE"), helper.getAvailableEnvironments()!!.mapNotNull { it.name }.sorted())
            assertEquals("https://mobile-api.transit.example/", live(helper).apiUrl)
        } finally {
            System.setProperty("alt.config.url", url)
        }
    }
}
