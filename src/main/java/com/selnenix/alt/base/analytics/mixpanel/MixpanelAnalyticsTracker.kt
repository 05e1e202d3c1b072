/*
 * Sends analytics events to Mixpanel, mapping each AnalyticEvent to a display name and attaching
 * the common device-state bundle. trackEvent builds that bundle through AnalyticsPortal, merges
 * the caller's extra data over it, converts it to JSON and flushes at once, so each event is sent
 * as soon as it is tracked. isEnabled is always true, so registerTrackers keeps this tracker
 * whenever it is passed in. identifyUser uses the device id as the Mixpanel identity and as
 * several profile fields.
 */
package com.selnenix.alt.base.analytics.mixpanel

import android.content.Context
import android.os.Bundle
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.selnenix.alt.base.analytics.AnalyticEvent
import com.selnenix.alt.base.analytics.AnalyticsPortal
import com.selnenix.alt.base.analytics.IAnalyticEvents
import com.selnenix.alt.base.analytics.ITracker
import com.selnenix.alt.base.general.utils.CommonUtils
import org.json.JSONException
import org.json.JSONObject

open class MixpanelAnalyticsTracker(private val context: Context) : ITracker, IAnalyticEvents {

    /**
     * Checked first in trackEvent; when false, the event is dropped before any bundle is built.
     */
    private var eventsEnabled: Boolean = true
    private val mixpanel: MixpanelAPI =
        MixpanelAPI.getInstance(context, "YOUR_MIXPANEL_TOKEN")

    override val isEnabled: Boolean
        get() = true

    /**
     * Copies every key with its raw value. A value that JSONObject.put rejects, such as a NaN
     * double, is skipped silently, so one bad entry drops only its own key.
     */
    private fun bundleToJson(bundle: Bundle): JSONObject {
        val jsonObject = JSONObject()

        for (key in bundle.keySet()) {
            try {
                jsonObject.put(key, bundle[key])
            } catch (e: JSONException) {
            }
        }

        return jsonObject
    }

    /**
     * Unmapped values and null fall to the else branch: null gives "Unknown event: null", and any
     * other enum value gives its name after the prefix.
     */
    private fun getNameForEvent(analyticEvent: AnalyticEvent?): String {
        return when (analyticEvent) {
            AnalyticEvent.GENERAL_APPLICATION_WILL_ENTER_FOREGROUND -> "Mobile -> Application will enter foreground"
            AnalyticEvent.GENERAL_APPLICATION_DID_ENTER_BACKGROUND -> "Mobile -> Application did enter background"
            AnalyticEvent.GENERAL_FIRST_ACTIVITY_TODAY -> "Mobile -> First activity today"
            AnalyticEvent.GENERAL_APP_STARTED -> "Mobile -> Application started"
            AnalyticEvent.GENERAL_APP_INSTALLED -> "Mobile -> Application installed"
            AnalyticEvent.GENERAL_APP_UPDATED -> "Mobile -> Application updated"

            AnalyticEvent.GENERAL_ENABLE_PUSH_NOTIFICATIONS -> "Mobile -> Enable push notifications"
            AnalyticEvent.GENERAL_DISABLE_PUSH_NOTIFICATIONS -> "Mobile -> Disable push notifications"
            AnalyticEvent.GENERAL_ENABLE_FETCH_LOCATION -> "Mobile -> Enable fetch location"
            AnalyticEvent.GENERAL_DISABLE_FETCH_LOCATION -> "Mobile -> Disable fetch location"
            AnalyticEvent.GENERAL_ACCESS_PRIVACY_POLICY -> "Mobile -> Access privacy policy"

            AnalyticEvent.GENERAL_OPEN_SHUTTLES -> "Mobile -> Open shuttles"
            AnalyticEvent.GENERAL_OPEN_SCOOTERS -> "Mobile -> Open scooters"
            AnalyticEvent.GENERAL_OPEN_ROBO_TAXI -> "Mobile -> Open robo-taxi"
            AnalyticEvent.GENERAL_OPEN_SETTINGS -> "Mobile -> Open settings"
            AnalyticEvent.GENERAL_OPEN_CALENDAR -> "Mobile -> Open calendar"

            AnalyticEvent.PUSH_NOTIFICATIONS_RECEIVED -> "Mobile -> Push received"
            AnalyticEvent.PUSH_NOTIFICATIONS_CLICKED -> "Mobile -> Push clicked"

            AnalyticEvent.ARRIVAL_TIME_SELECTION_TIME -> "Mobile -> Arrival time selection - change time"
            AnalyticEvent.ARRIVAL_TIME_SELECTION_DATE -> "Mobile -> Arrival time selection - change date"
            AnalyticEvent.ARRIVAL_TIME_SELECTION_RESET -> "Mobile -> Arrival time selection - reset"
            AnalyticEvent.ARRIVAL_TIME_SELECTION_CANCEL -> "Mobile -> Arrival time selection - cancel"
            AnalyticEvent.ARRIVAL_TIME_SELECTION_SET -> "Mobile -> Arrival time selection - set"

            AnalyticEvent.SHUTTLES_TURN_ON_TRAFFIC -> "Mobile -> Shuttles: Turn on traffic"
            AnalyticEvent.SHUTTLES_TURN_OFF_TRAFFIC -> "Mobile -> Shuttles: Turn off traffic"
            AnalyticEvent.SHUTTLES_CURRENT_LOCATION -> "Mobile -> Shuttles: current location"
            AnalyticEvent.SHUTTLES_SELECT_TIME -> "Mobile -> Shuttles: select time"
            AnalyticEvent.SHUTTLES_RIDE -> "Mobile -> Shuttles: select ride"
            AnalyticEvent.SHUTTLES_RIDE_DETAILS -> "Mobile -> Shuttles: open ride details"
            AnalyticEvent.SHUTTLES_STATION -> "Mobile -> Shuttles: select station"
            AnalyticEvent.SHUTTLES_SET_DESTINATION -> "Mobile -> Shuttles: set destination"

            else -> "Unknown event: " + analyticEvent?.name
        }
    }

    override fun trackEvent(analyticEvent: AnalyticEvent?, data: Bundle?) {
        if (!eventsEnabled) {
            return
        }

        // A fresh AnalyticsPortal is used only to build the default bundle, which reads its state
        // from context and not from any registered trackers.
        val analyticsPortal = AnalyticsPortal().getInstance()
        val defaultBundle = analyticsPortal.provideDefaultBundle(context)
        // putAll lets caller keys win, so extra data holding event_date replaces the generated
        // timestamp. An empty bundle is skipped because it would add nothing.
        if (data != null && !data.isEmpty) {
            defaultBundle.putAll(data)
        }

        mixpanel.track(getNameForEvent(analyticEvent), bundleToJson(defaultBundle))
        // Flushing after each track sends the event right away instead of leaving it queued;
        // flushEvents does the same on demand.
        mixpanel.flush()
    }

    override fun flushEvents() {
        mixpanel.flush()
    }

    /**
     * The device id is the distinct id for both events and the people profile. It is also written
     * to the first-name, email and android_device_id profile properties, so profiles are keyed by
     * device.
     */
    override fun identifyUser() {
        mixpanel.identify(CommonUtils().getDeviceId(context))
        mixpanel.people.identify(CommonUtils().getDeviceId(context))

        mixpanel.people.set("\$first_name", CommonUtils().getDeviceId(context))

        mixpanel.people.set("\$email", CommonUtils().getDeviceId(context))

        mixpanel.people.set(
            AnalyticsPortal.AnalyticsParams.DeviceId,
            CommonUtils().getDeviceId(context)
        )
    }
}
