/*
 * Exercises the app's shared helpers directly: ClosestStation's choice of ride and station against
 * the current time and walking distance, and ConnectionUtils' JSON adapters. It also covers
 * DateTimeUtils' display formats, SPManager's preferences, DialogUtils' dialog reuse, GpsUtils'
 * geo intent and EventService's listener list. Stations are placed due north of a fixed point.
 * Times are either far in the past, far in the future or a few minutes from now, so each case
 * falls clearly on one side of the rule it checks.
 */
package com.selnenix.alt.general

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.location.Location
import android.view.Window
import com.selnenix.alt.Host
import com.selnenix.alt.base.general.ClosestStation
import com.selnenix.alt.base.general.CoordinateSourceType
import com.selnenix.alt.base.general.SPManager
import com.selnenix.alt.base.general.config.EnvironmentsHelper
import com.selnenix.alt.base.general.config.MonitoredConfig
import com.selnenix.alt.base.general.utils.ConnectionUtils
import com.selnenix.alt.base.general.utils.DateTimeUtils
import com.selnenix.alt.base.general.utils.DialogUtils
import com.selnenix.alt.base.general.utils.gps.GpsUtils
import com.selnenix.alt.navigation.map.signal_r.EventService
import com.selnenix.alt.navigation.map.signal_r.iEventListener
import com.selnenix.alt.navigation.shuttles.ShuttlesFragment
import com.selnenix.alt.retrofit.model.RideWithDetail
import com.selnenix.alt.retrofit.model.Station
import hirondelle.date4j.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import java.util.TimeZone

/** What ConnectionUtils writes and reads: the three adapted types. */
class Payload(val at: Date?, val time: DateTime?, val source: CoordinateSourceType?)

/** The public calls other code may use. */
@RunWith(RobolectricTestRunner::class)
class PublicCallsTest {

    /**
     * The device position from which every station is measured.
     */
    private val here = Location("test").apply { latitude = 46.0575; longitude = 14.5095 }

    /** A station dLat degrees north of here (0.005 is 555 m). */
    private fun station(id: Int, dLat: Double, arrival: String) = Station(id, "S$id", "", here.latitude + dLat, here.longitude, arrival)

    /**
     * The same string is passed as both of the ride's time arguments.
     */
    private fun ride(id: Int, start: String) = RideWithDetail(id, "Line", "1", start, start, arrayListOf(), arrayListOf())

    /**
     * Local time that many minutes from now, in the pattern the stations' arrival strings use; for
     * example, 60 gives an arrival an hour from now.
     */
    private fun inMinutes(minutes: Int) = DateTime.now(TimeZone.getDefault())
        .plus(0, 0, 0, 0, minutes, 0, 0, DateTime.DayOverflow.FirstDay).format("YYYY-MM-DDThh:mm:ss")

    @Test
    fun closestRideAndStations() {
        val calls = ClosestStation()
        // Past starts are skipped and the earliest future one wins: ride 3, the sooner of the two
        // future starts, beats ride 2.
        assertEquals(3, calls.getClosestRide(listOf(ride(1, "2000-01-01T10:00:00"), ride(2, "2099-01-01T10:00:00"), ride(3, "2098-05-01T10:00:00")))!!.rideId)
        // All starts are in the past, so no ride is returned.
        assertNull(calls.getClosestRide(listOf(ride(1, "2000-01-01T10:00:00"), ride(2, "2001-01-01T10:00:00"))))
        assertNull(calls.getClosestRide(null))

        val passed = station(1, 0.001, "2000-01-01T10:00:00")
        val coming = station(2, 0.005, "2099-01-01T10:00:00")
        // the nearest station whose shuttle has passed is skipped
        assertEquals(coming, calls.getClosestStation(here, listOf(coming, passed)))
        assertNull(calls.getClosestStation(here, listOf(passed)))
        assertNull(calls.getClosestStation(here, listOf()))
        // closestStation takes its arguments in the other order and picks the same coming station.
        assertEquals(coming, calls.closestStation(listOf(passed, coming), here))

        // each ride gets its closest station; a ride without one gets null
        val both = RideWithDetail(1, "Line", "1", "", "", arrayListOf(passed, coming), arrayListOf())
        val none = RideWithDetail(2, "Line", "2", "", "", arrayListOf(passed), arrayListOf())
        // The result is compared as a whole map keyed by the ride objects.
        assertEquals(mapOf(both to coming, none to null), calls.closestRide(listOf(both, none), here, ShuttlesFragment()))
    }

    @Test
    fun closestStationNeedsTheWalkToEndBeforeTheShuttleArrives() {
        // 555 m is a walk of 500 s at 4 km/h: a shuttle in 5 minutes is missed, one in an hour
        // 1110 m away (1000 s) is caught, and so is one in 16 minutes (960 s) 1000 m away (900 s)
        val missed = station(1, 0.005, inMinutes(5))
        val caught = station(2, 0.01, inMinutes(60))
        assertEquals(caught, ClosestStation().closestStation(listOf(missed, caught), here))
        assertNull(ClosestStation().closestStation(listOf(missed), here))
        // 0.009° is about 1000 m: 900 s of walking against 960 s until arrival, a margin of one
        // minute.
        val kilometre = station(3, 0.009, inMinutes(16))
        assertEquals(kilometre, ClosestStation().closestStation(listOf(kilometre), here))
    }

    @Test
    fun jsonWithTheDateDateTimeAndCoordinateSourceAdapters() {
        val utils = ConnectionUtils()
        val at = GregorianCalendar(2024, 2, 5, 9, 5, 0).time
        // GregorianCalendar months start at 0, so 2 is March, and both values stand for the same
        // local moment.
        val json = utils.objectToJson(Payload(at, DateTime("2024-03-05 09:05:00"), CoordinateSourceType.Driver))
        // The Date is written as yyyy-MM-dd'T'HH:mm:ss, the DateTime as its own text, and the enum
        // as its numeric value.
        assertEquals("""{"at":"2024-03-05T09:05:00","time":"2024-03-05 09:05:00","source":${CoordinateSourceType.Driver.value}}""", json)

        // Reading accepts the enum by its name, though writing gives its value.
        val back = utils.dataFromString<Payload>("""{"at":"2024-03-05T09:05:00","time":"2024-03-05 09:05:00","source":"Passenger"}""", Payload::class.java)!!
        assertEquals(at, back.at)
        assertEquals(DateTime("2024-03-05 09:05:00"), back.time)
        assertEquals(CoordinateSourceType.Passenger, back.source)

        val radii = utils.dataFromString<MonitoredConfig>("""{"car_detection_radius":[50,100],"station_detection_radius":[200]}""", MonitoredConfig::class.java)!!
        assertEquals(listOf(50, 100), radii.getCarDetectionRadius())
        assertEquals(listOf(200), radii.getStationDetectionRadius())

        // Truncated JSON and a date in another format both give null rather than an exception.
        assertNull(utils.dataFromString<Payload>("{\"at\":", Payload::class.java))
        assertNull(utils.dataFromString<Payload>("""{"at":"05/03/2024"}""", Payload::class.java))
    }

    @Test
    fun theDateAndTimeFormatsTheScreensShow() {
        val utils = DateTimeUtils()
        val march = GregorianCalendar(2024, 2, 5, 9, 5, 0).time
        val october = GregorianCalendar(2024, 9, 12, 13, 45, 0).time
        // Day/month and 24-hour time, each with leading zeros.
        assertEquals("05/03 09:05", utils.dateFormatToShowWhen(march) + " " + utils.timeFormatToShowWhen(march))
        assertEquals("12/10 13:45", utils.dateFormatToShowWhen(october) + " " + utils.timeFormatToShowWhen(october))
        assertEquals("Tue, 05/03/24", utils.dateTimeFormatToShowTimeSelector(Host.app, march))
        assertEquals("Sat, 12/10/24", utils.dateTimeFormatToShowTimeSelector(Host.app, october))
        // The ride subtitle is dd/MM/yy, the short weekday, then the start and end times joined by
        // a dash.
        assertEquals("05/03/24, Tue, 09:05-10:30",
            utils.dateTimeFormatToShowRideSubtitle(Host.app, DateTime("2024-03-05 09:05:00"), DateTime("2024-03-05 10:30:00")))
        assertEquals("12/10/24, Sat, 13:45-14:50",
            utils.dateTimeFormatToShowRideSubtitle(Host.app, DateTime("2024-10-12 13:45:00"), DateTime("2024-10-12 14:50:00")))
        assertEquals("09:05", utils.getHourAndMinuteFromDateTime(DateTime("2024-03-05 09:05:00")))
        val show = utils.getShowDate(Host.app, DateTime("2024-10-12 13:45:00"))
        assertEquals("12 Saturday October", "${show.dayOfMonth} ${show.dayOfWeek} ${show.month}")
        // A null date gives an empty string from both formatters.
        assertEquals("", utils.dateFormatToShowWhen(null) + utils.timeFormatToShowWhen(null))
    }

    @Test
    fun preferencesAreKeptAcrossInstances() {
        val first = SPManager(Host.app)
        // Fresh preferences: notification id 0 and both switches on.
        assertEquals(0, first.notificationId)
        assertTrue(first.isNotificationsOn && first.isLocationOn)
        first.tokenAuthorization = "t-1"
        first.notificationId = 7
        first.isNotificationsOn = false
        // Constructing the helper is the only step before the second instance finds LIVE and STAGE
        // in the preferences.
        EnvironmentsHelper(Host.app)

        val second = SPManager(Host.app).getInstance(Host.app)
        // The stored token comes back with "Bearer " in front.
        assertEquals("Bearer t-1", second.getBearerToken())
        assertEquals(7, second.notificationId)
        assertFalse(second.isNotificationsOn)
        assertTrue(second.isLocationOn)
        assertEquals(setOf("LIVE", "STAGE"), second.getAvailableEnvironments()!!.keys)
    }

    @Test
    fun aNewDialogIsUntitledAndKeptAnOldOneIsDismissed() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val dialog = DialogUtils().createDialogMatchWidth(null, activity)
        // A new dialog cannot be cancelled and has no title bar.
        assertFalse(shadowOf(dialog).isCancelable)
        assertTrue(dialog.window!!.hasFeature(Window.FEATURE_NO_TITLE))
        dialog.show()

        val again: Dialog = DialogUtils().createDialogMatchWidth(dialog, activity)
        // Passing the shown dialog back returns that same object, now dismissed and cancelable by
        // a touch outside.
        assertSame(dialog, again)
        assertFalse(dialog.isShowing)
        assertTrue(shadowOf(dialog).isCancelableOnTouchOutside)
    }

    @Test
    fun openNavigationStartsAGeoIntentInAnyLocale() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val locale = Locale.getDefault()
        try {
            for (l in listOf(Locale.US, Locale.GERMANY)) {
                Locale.setDefault(l)
                // German defaults use a comma as the decimal separator, yet the URI still uses a
                // dot and six decimals in both locales.
                GpsUtils().openNavigation(activity, 32.1, 34.8)
                val intent = shadowOf(activity).nextStartedActivity
                assertEquals(Intent.ACTION_VIEW, intent.action)
                assertEquals("geo:0,0?q=32.100000,34.800000", intent.dataString)
            }
        } finally {
            // Restores the default locale so that later tests in the same JVM are unaffected.
            Locale.setDefault(locale)
        }
    }

    @Test
    fun listenersAreNotifiedInOrderUntilRemoved() {
        val heard = mutableListOf<String>()
        val service = object : EventService<Int>() {}
        // Notifying with no listeners does nothing and does not throw.
        service.notifyAllListeners(0)
        val a = object : iEventListener<Int> { override fun onEventAppeared(data: Int) { heard += "a$data" } }
        val b = object : iEventListener<Int> { override fun onEventAppeared(data: Int) { heard += "b$data" } }
        service.addListener(a)
        service.addListener(b)
        service.notifyAllListeners(1)
        service.removeListener(a)
        service.notifyAllListeners(2)
        service.clearListeners()
        service.notifyAllListeners(3)
        // a hears only 1, b hears 1 and 2 in the order the listeners were added, and no listener
        // hears 3 after clearListeners.
        assertEquals(listOf("a1", "b1", "b2"), heard)
    }
}
