package com.selnenix.alt.shuttles

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.Marker
import com.google.gson.JsonParser
import com.selnenix.alt.Host
import com.selnenix.alt.R
import com.selnenix.alt.navigation.navigation_activity.NavigationActivity
import com.selnenix.alt.navigation.shuttles.ShuttlesFragment
import com.selnenix.alt.navigation.shuttles.fragments.RideFragment
import java.net.URL
import java.util.Calendar
import java.util.Date
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The shuttles screen reached as the app reaches it (splash, sign-in, NavigationActivity, its map). */
class RideScreen(private val controller: ActivityController<NavigationActivity>, val shuttles: ShuttlesFragment, val map: GoogleMap) {
    val activity: NavigationActivity get() = controller.get()
    val root: View get() = activity.window.decorView

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun <T : View> view(id: Int): T = root.findViewById(id)

    /** Taps the station's marker view on the map, then "set destination", and waits for the answer. */
    fun pickStation(name: String) {
        val before = shuttles.adapter
        val marker = map.markers.first { it.title == name }
        tagged(root, marker)!!.performClick()
        idle()
        view<View>(R.id.rl_set_destination).performClick()
        Host.waitUntil("the rides for $name", 30_000) { shuttles.adapter !== before || activity.chooseStation == null }
        idle()
    }

    /** The texts of the ride card at the pager position. */
    fun card(position: Int): List<String> = RideHost.texts(cardView(position))

    /** The view of the ride card at the pager position. */
    fun cardView(position: Int): View = shuttles.childFragmentManager.fragments
        .filterIsInstance<RideFragment>().single { it.view != null && RideHost.position(it) == position }.requireView()

    /** Markers without a title away from the device: the live (monitored) marker. */
    fun liveMarkers(device: Pair<Double, Double>): List<Marker> = map.markers.filter {
        it.title == null && (it.position.latitude != device.first || it.position.longitude != device.second)
    }

    /** The system re-creates the activity, as on rotation. */
    fun recreate() {
        controller.recreate()
        idle()
    }

    /** Ends the activity, which closes its hub connection. */
    fun close() {
        controller.pause().stop().destroy()
        idle()
    }

    private fun tagged(v: View, tag: Any): View? {
        if (v.tag === tag) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) tagged(v.getChildAt(i), tag)?.let { return it }
        return null
    }
}

object RideHost {
    const val LAT = 46.0545
    const val LNG = 14.5080

    /** Signs in from the splash and opens the shuttles map with the device at lat/lng. */
    fun open(lat: Double = LAT, lng: Double = LNG): RideScreen {
        val controller = Host.signIn(lat, lng)
        val activity = controller.get()
        var map: GoogleMap? = null
        var shuttles: ShuttlesFragment? = null
        Host.waitUntil("the shuttles map", 30_000) {
            val host = activity.supportFragmentManager.findFragmentById(R.id.navigation_controller) as NavHostFragment
            shuttles = host.childFragmentManager.primaryNavigationFragment as? ShuttlesFragment
            (shuttles?.childFragmentManager?.findFragmentById(R.id.map_view) as? SupportMapFragment)?.getMapAsync { map = it }
            (map?.markers?.size ?: 0) > (activity.getBusStation()?.size ?: Int.MAX_VALUE)
        }
        return RideScreen(controller, shuttles!!, map!!)
    }

    /** Opens the screen, sets the arrival time to tomorrow at hour:minute and picks the station. */
    fun rides(station: String, hour: Int, minute: Int = 0, lat: Double = LAT, lng: Double = LNG): RideScreen {
        val screen = open(lat, lng)
        screen.activity.chooseDateTime = day(1, hour, minute)
        screen.pickStation(station)
        return screen
    }

    /** A day from today at hour:minute, in the default zone. */
    fun day(days: Int, hour: Int, minute: Int): Date = Calendar.getInstance().apply {
        add(Calendar.DAY_OF_MONTH, days); set(Calendar.HOUR_OF_DAY, hour); set(Calendar.MINUTE, minute)
        set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }.time

    /** Tomorrow's date and the time as the server writes them: yyyy-MM-dd'T'HH:mm:00. */
    fun tomorrowAt(time: String): String =
        java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.ROOT).format(day(1, 0, 0)) + "T" + time + ":00"

    /** The stand-in Directions answer for a walk: metres and seconds of its first leg. */
    fun walk(fromLat: Double, fromLng: Double, toLat: Double, toLng: Double): Pair<Long, Long> {
        val json = URL("${Host.server.baseUrl()}maps/api/directions/json?mode=walking&key=AIzaTest" +
            "&origin=$fromLat,$fromLng&destination=$toLat,$toLng").readText()
        val leg = JsonParser.parseString(json).asJsonObject.getAsJsonArray("routes")[0].asJsonObject
            .getAsJsonArray("legs")[0].asJsonObject
        return leg.getAsJsonObject("distance").get("value").asLong to leg.getAsJsonObject("duration").get("value").asLong
    }

    /** The pager position a ride card was made for. */
    fun position(card: RideFragment): Int =
        RideFragment::class.java.getDeclaredField("position").apply { isAccessible = true }.getInt(card)

    /** Minutes as the ride cards write them: "07 min", "45 min", "1 hrs 05 min". */
    fun minutes(m: Long): String = if (m > 59) String.format("%d hrs %02d min", m / 60, m % 60) else String.format("%02d min", m)

    /** The shown texts under view. */
    fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
