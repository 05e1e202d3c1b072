package com.selnenix.alt.shuttles

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.Marker
import com.selnenix.alt.Host
import com.selnenix.alt.R
import com.selnenix.alt.base.analytics.AnalyticEvent
import com.selnenix.alt.base.analytics.IAnalyticEvents
import com.selnenix.alt.base.analytics.ITracker
import com.selnenix.alt.navigation.navigation_activity.NavigationActivity
import com.selnenix.alt.navigation.shuttles.ShuttlesFragment
import java.util.Date

/** The stations of the stand-in server's data.json, by name. */
val STATIONS = listOf("Central Station", "Old Town", "Market Square", "University", "Hospital", "Tech Park", "Riverside")

/** Signs in through SplashActivity and opens NavigationActivity with the intent it starts. */
fun openNavigation(): NavigationActivity {
    val navigation = Host.signIn().get()
    Host.waitUntil("stations on the map") { navigation.shuttles()?.stationMarkers()?.size == STATIONS.size }
    return navigation
}

/** The fragment the nav host shows. */
fun NavigationActivity.shown(): Fragment? =
    supportFragmentManager.findFragmentById(R.id.navigation_controller)!!.childFragmentManager.primaryNavigationFragment

fun NavigationActivity.shuttles(): ShuttlesFragment? = shown() as? ShuttlesFragment

fun ShuttlesFragment.mapView(): FrameLayout =
    (childFragmentManager.findFragmentById(R.id.map_view) as SupportMapFragment).requireView() as FrameLayout

fun ShuttlesFragment.map(): GoogleMap = mapConfiguration!!.getMap()

/** Station markers (titled) on the map; the untitled one is the device's. */
fun ShuttlesFragment.stationMarkers(): List<Marker>? = mapConfiguration?.getMap()?.markers?.filter { it.title != null }

/** The clickable view the map shows for the marker titled so. */
fun ShuttlesFragment.markerView(title: String): View = mapView().let { map ->
    (0 until map.childCount).map { map.getChildAt(it) }.single { (it.tag as? Marker)?.title == title }
}

fun ShuttlesFragment.view(id: Int): View = requireView().findViewById(id)

/**
 * Waits until the first ride is chosen and its live position is on the map: the hub is then
 * connected, so a later reset of the ride stops it rather than leaving it to run on.
 */
fun NavigationActivity.waitForTrackedRide() = Host.waitUntil("a ride tracked live") {
    chooseRide != null && shuttles()!!.map().markers.count { it.title == null } == 2
}

/** Tomorrow at the given time, a time the data's timetable has rides after. */
fun tomorrowAt(hour: Int, minute: Int): Date = RideHost.day(1, hour, minute)

/** The rows a RecyclerView shows, after a layout pass. */
fun RecyclerView.rows(): List<TextView> {
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 4000)
    return (0 until childCount).map { (getChildAt(it) as ViewGroup).findViewById(R.id.tv_item) }
}

/** Registered on the activity's AnalyticsPortal in place of Mixpanel: keeps the events. */
class Events : ITracker, IAnalyticEvents {
    val events = mutableListOf<AnalyticEvent?>()
    override val isEnabled get() = true
    override fun trackEvent(analyticEvent: AnalyticEvent?, data: Bundle?) { events.add(analyticEvent) }
    override fun flushEvents() {}
    override fun identifyUser() {}
}
