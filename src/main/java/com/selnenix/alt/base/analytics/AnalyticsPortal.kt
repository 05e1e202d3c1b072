/*
 * Sends analytics calls to a set of registered trackers and builds the common parameter bundle
 * that goes with each event. registerTrackers keeps only trackers whose isEnabled is true and that
 * also implement IAnalyticEvents, and wraps them in an EventsCompositeTracker. trackEvent,
 * flushEvents and identifyUser all pass straight through to that composite. The composite is
 * lateinit, so getInstance or registerTrackers must run on the same object before any of those
 * calls. provideDefaultBundle reads location, permission, version, device id, time and power or
 * roaming state into string and boolean entries.
 */
package com.selnenix.alt.base.analytics

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Bundle
import androidx.core.app.ActivityCompat
import com.selnenix.alt.base.general.utils.CommonUtils
import com.selnenix.alt.navigation.settings.screen_sharing.ScreenSharingService
import java.text.SimpleDateFormat
import java.util.Calendar

class AnalyticsPortal {

    /**
     * Holds the whole array last passed to registerTrackers, disabled trackers included; dispatch
     * uses only eventsCompositeTracker.
     */
    protected lateinit var trackers: Array<ITracker>
    /**
     * Cached per object, not shared: each new AnalyticsPortal() starts with null here.
     */
    private var mInstance: AnalyticsPortal? = null

    private lateinit var eventsCompositeTracker: EventsCompositeTracker

    object AnalyticsParams {
        const val AppVersion = "app_version"
        const val DeviceId = "android_device_id"

        const val GpsEnabled = "gps_enabled"
        const val NetworkEnabled = "network_enabled"

        const val FineLocationGranted = "fine_location_granted"
        const val CoarseLocationGranted = "coarse_location_granted"

        const val EventDate = "event_date"
        const val BatteryOptimizationsIgnored = "battery_optimizations_ignored"
        const val PowerSaveMode = "power_save_mode"
        const val DataRoaming = "data_roaming"

        const val FullDeviceAccessEnabled = "full_device_access_enabled"
    }

    init {
        trackers = emptyArray()
    }

    /**
     * The first call runs initAnalyticsPortal, which replaces this object's composite with an
     * empty one and returns this. Trackers registered earlier on this object are dropped, and
     * later calls return the cached object untouched.
     */
    fun getInstance(): AnalyticsPortal {
        if (mInstance == null) {
            mInstance = initAnalyticsPortal()
        }
        return mInstance!!
    }

    private fun initAnalyticsPortal(): AnalyticsPortal {
        val enabledEvents: MutableList<IAnalyticEvents> = arrayListOf()
        eventsCompositeTracker = EventsCompositeTracker(enabledEvents)
        return this
    }

    fun registerTrackers(trackersList: Array<ITracker>) {
        trackers = trackersList

        // Example: given [A enabled, B disabled, C enabled but not IAnalyticEvents], only A
        // reaches the composite.
        val enabledEvents: MutableList<IAnalyticEvents> = arrayListOf()
        for (tracker in trackers) {
            if (tracker.isEnabled && tracker is IAnalyticEvents) {
                enabledEvents.add(tracker)
            }
        }

        eventsCompositeTracker = EventsCompositeTracker(enabledEvents)
    }

    fun provideDefaultBundle(context: Context): Bundle {

        val bundle = Bundle()

        // The provider flags report whether each provider is switched on, whether or not the
        // permissions below are granted.
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        val networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)

        val fineLocationGranted = ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
        val coarseLocationGranted = ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED

        bundle.putString(AnalyticsParams.AppVersion, CommonUtils().getVersionName(context))
        bundle.putString(AnalyticsParams.DeviceId, CommonUtils().getDeviceId(context))

        bundle.putBoolean(AnalyticsParams.GpsEnabled, gpsEnabled)
        bundle.putBoolean(AnalyticsParams.NetworkEnabled, networkEnabled)

        bundle.putBoolean(AnalyticsParams.FineLocationGranted, fineLocationGranted)
        bundle.putBoolean(AnalyticsParams.CoarseLocationGranted, coarseLocationGranted)

        // Uses a 24-hour, zero-padded format in the device's default time zone and locale.
        val formatter = SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
        val calendar = Calendar.getInstance()
        bundle.putString(AnalyticsParams.EventDate, formatter.format(calendar.time))

        bundle.putBoolean(AnalyticsParams.BatteryOptimizationsIgnored, CommonUtils().isIgnoredBatteryOptimizations(context))
        bundle.putBoolean(AnalyticsParams.PowerSaveMode, CommonUtils().isPowerSaveMode(context))
        bundle.putBoolean(AnalyticsParams.DataRoaming, CommonUtils().isDataRoamingEnabled(context))
        bundle.putBoolean(AnalyticsParams.FullDeviceAccessEnabled, ScreenSharingService().getInstance().isFullDeviceAccessEnabled(context))

        return bundle
    }

    fun trackEvent(analyticEvent: AnalyticEvent?) {
        eventsCompositeTracker.trackEvent(analyticEvent, null)
    }

    /**
     * Throws if neither getInstance nor registerTrackers has set the composite on this object.
     */
    fun trackEvent(analyticEvent: AnalyticEvent?, data: Bundle?) {
        eventsCompositeTracker.trackEvent(analyticEvent, data)
    }

    fun flushEvents() {
        eventsCompositeTracker.flushEvents()
    }

    fun identifyUser() {
        eventsCompositeTracker.identifyUser()
    }
}
