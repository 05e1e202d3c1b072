package com.selnenix.alt

import android.Manifest
import android.app.Application
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import com.selnenix.alt.navigation.navigation_activity.NavigationActivity
import com.selnenix.alt.splash.SplashActivity
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import standin.server.StandInServer

/**
 * The host's part for the tests: the stand-in server (one per Robolectric sandbox, e.g. per graphics
 * mode; each use points the settings at it), granted location permissions, a device location, and
 * waiting on the main looper.
 */
object Host {
    private val started: StandInServer by lazy { StandInServer.start() }

    val server: StandInServer get() = started.also {
        System.setProperty("alt.api.base_url", it.baseUrl())
        System.setProperty("alt.config.url", it.baseUrl() + "api/environments")
        System.setProperty("alt.maps.base_url", it.baseUrl().trimEnd('/'))
    }

    val app: Application get() = RuntimeEnvironment.getApplication()

    /** Starts the server, grants the location permissions and puts the device at lat/lng. */
    fun device(lat: Double = 46.0575, lng: Double = 14.5095): StandInServer {
        val s = server
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val lm = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        for (provider in listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)) {
            shadowOf(lm).setProviderEnabled(provider, true)
            shadowOf(lm).simulateLocation(Location(provider).apply {
                latitude = lat; longitude = lng; accuracy = 5f; time = System.currentTimeMillis()
                elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
            })
        }
        return s
    }

    /** Starts SplashActivity as the launcher does and opens the NavigationActivity it starts after the login. */
    fun signIn(lat: Double = 46.0575, lng: Double = 14.5095): ActivityController<NavigationActivity> {
        device(lat, lng)
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        waitUntil("NavigationActivity started", 30_000) { shadowOf(app).peekNextStartedActivity() != null }
        return Robolectric.buildActivity(NavigationActivity::class.java, shadowOf(app).nextStartedActivity).setup()
    }

    /** Runs the main looper until the condition holds (the server answers on other threads). */
    fun waitUntil(what: String, timeoutMs: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            Thread.sleep(20)
        }
    }
}
