/*
 * Tests the shuttle ride search end to end, and then its parts alone. The first two tests go
 * through RideHost.rides against Host's server. One checks rides reaching University after 09:00
 * tomorrow: the walks against the Directions answers, the card texts, and the map's three
 * polylines. The other shows the no-rides dialog for a time after the last ride. The remaining
 * tests build a NavigationActivity and feed hand-built Station, RideWithDetail and StationDetail
 * values to closestStationForRide, through rideClosestStationRequest and the NavigationViewModel.
 * They also feed these values to ViewPagerAdapter and read the texts of the ride cards it makes.
 */
package com.selnenix.alt.shuttles

import android.view.View
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.model.LatLng
import com.selnenix.alt.Host
import com.selnenix.alt.R
import com.selnenix.alt.navigation.model.StationDetail
import com.selnenix.alt.navigation.navigation_activity.NavigationActivity
import com.selnenix.alt.navigation.navigation_activity.NavigationViewModel
import com.selnenix.alt.navigation.navigation_activity.onRequestListener.iRequestDone
import com.selnenix.alt.navigation.shuttles.adapters.ViewPagerAdapter
import com.selnenix.alt.retrofit.model.BusStation
import com.selnenix.alt.retrofit.model.RideWithDetail
import com.selnenix.alt.retrofit.model.Station
import com.selnenix.alt.shuttles.RideHost.LAT
import com.selnenix.alt.shuttles.RideHost.LNG
import com.selnenix.alt.shuttles.RideHost.tomorrowAt
import hirondelle.date4j.DateTime
import java.util.TimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Rides for the chosen station and time; the closest-station rules they rest on. */
@RunWith(RobolectricTestRunner::class)
class RidesTest {
    /**
     * Set by the screen tests so close can destroy that activity; it stays null in the tests that
     * build an activity alone.
     */
    private var screen: RideScreen? = null

    @After
    fun close() {
        screen?.close()
    }

    @Test
    fun ridesForTheStationAndTimeAgreeWithTheTimetableAndTheDirectionsAnswers() {
        // Counts live threads with this name, taken before and after the search; the difference
        // bounds how many were started for it.
        val geoThreads = { Thread.getAllStackTraces().keys.count { it.name == "RateLimitExecutorDelayThread" && it.isAlive } }
        val before = geoThreads()
        val s = RideHost.rides("University", 9).also { screen = it }
        // the Directions requests share one client
        assertTrue(geoThreads() - before <= 1)
        val a = s.activity

        // walking details to every station, as the Directions service answers, shortest walk first
        val stations = a.getBusStation()!!
        // For each station name, the metres and seconds of the walk from that station to the
        // device, as the server answers them.
        val walks = stations.associate { it.name to RideHost.walk(it.latitude, it.longitude, LAT, LNG) }
        val details = a.busStationDetails!!
        assertEquals(stations.map { it.name }.sorted(), details.map { it.busStation.name }.sorted())
        details.forEach {
            // walkingDistance is in metres; timeToWalk is the seconds divided by 60, rounded down.
            assertEquals(walks[it.busStation.name]!!.first, it.walkingDistance)
            assertEquals(walks[it.busStation.name]!!.second / 60, it.timeToWalk)
        }
        // The list must already be in walking-time order, not merely contain the same items.
        assertEquals(details.sortedBy { it.timeToWalk }, details)
        assertEquals("Central Station", details[0].busStation.name)

        // the day's rides reaching University after 09:00, each boarded at the closest station
        val departures = listOf("10:00", "12:00", "14:00", "16:00", "17:30", "19:00", "21:00")
        val rides = a.getRides()!!
        // startTime strings have the form yyyy-MM-ddTHH:mm:00, the same form tomorrowAt builds.
        assertEquals(departures.map { tomorrowAt(it) }, rides.map { it.startTime })
        // Each ride's map has exactly one key, and it is Central Station.
        rides.forEach { assertEquals(listOf("Central Station"), a.rideClosestStation!![it.rideId]!!.keys.map { st -> st.name }) }

        // the first card: leave at Central 10:06, walk, arrive at University 10:18, 12 minutes plus the walk
        val walk = walks["Central Station"]!!.second / 60
        assertTrue(walk > 0)
        // The card reads: leave text, walk, route, total time, arrival, Details. With a 7 minute
        // walk the total would be "19 min", which is 12 minutes plus 7.
        assertEquals(listOf("Leaves at 10:06 from Central Station", RideHost.minutes(walk), "Line 1 Tech Park - University",
            RideHost.minutes(12 + walk), "Arrive at 10:18", "Details"), s.card(0))
        assertEquals("Leaves at 12:06 from Central Station", s.card(1)[0])
        // The first ride is chosen without any tap.
        assertEquals(rides[0], a.chooseRide)

        // the first ride drawn: its way through every way point, the walk, the part to ride
        val color = { id: Int -> ContextCompat.getColor(a, id) }
        // The polylines are keyed by colour, which only works while the three lines use three
        // different colours.
        val lines = s.map.polylines.associateBy { it.color }
        assertEquals(3, s.map.polylines.size)
        near(rides[0].waypoints.map { LatLng(it.latitude, it.longitude) }, lines[color(R.color.gray_small_title_93)]!!.points)
        val central = stations.first { it.name == "Central Station" }
        near(listOf(LatLng(central.latitude, central.longitude), LatLng(LAT, LNG)), lines[color(R.color.black)]!!.points)
        // A non-empty pattern means the walking line is drawn patterned, unlike the solid ride
        // lines.
        assertTrue(lines[color(R.color.black)]!!.pattern!!.isNotEmpty())
        // The ridden part starts after the ride's first station.
        near(rides[0].stations.drop(1).map { LatLng(it.latitude, it.longitude) }, lines[color(R.color.app_color)]!!.points)

        // the system re-creates the screen with its ride cards (rotation): the map shows again
        s.recreate()
        assertTrue(RideHost.texts(s.root).contains(Host.app.getString(R.string.where_to)))
    }

    @Test
    fun aTimeAfterTheDaysLastRideShowsNoRidesDialogAndOkResetsTheMap() {
        // 21:30 is later than the last departure, 21:00, so no ride qualifies.
        val s = RideHost.rides("University", 21, 30).also { screen = it }
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // The dialog comes with the station cleared and the ride list empty.
        assertNull(s.activity.chooseStation)
        assertTrue(s.activity.getRides()!!.isEmpty())
        dialog.findViewById<View>(R.id.l_ok).performClick()
        s.idle()
        assertFalse(dialog.isShowing)
        assertEquals(s.activity.getString(R.string.where_to), s.view<android.widget.TextView>(R.id.tv_where_to).text.toString())
        // Each station's marker shows again; distinct drops any repeated titles before comparing.
        assertEquals(s.activity.getBusStation()!!.map { it.name }.sorted(), s.map.markers.mapNotNull { it.title }.distinct().sorted())
    }

    // ---- NavigationViewModel.closestStationForRide ----

    private fun station(id: Int, name: String, arrival: DateTime) =
        Station(id, name, "", 46.0 + id / 100.0, 14.5, arrival.format("YYYY-MM-DDThh:mm:ss"))

    /**
     * The route name is "R" plus the id; start and end times come from the first and last stops.
     */
    private fun ride(id: Int, vararg stops: Station) =
        RideWithDetail(id, "R$id", "$id", stops[0].arrivalTime, stops.last().arrivalTime, arrayListOf(*stops), arrayListOf())

    /**
     * The walking distance is 80 metres for each minute of walk; the minutes themselves become
     * timeToWalk.
     */
    private fun detail(id: Int, name: String, minutes: Long) =
        StationDetail(BusStation(id, name, "", 46.0 + id / 100.0, 14.5), minutes * 80, 0, minutes, listOf())

    private fun activity(): NavigationActivity {
        // Host.device runs before the activity is set up.
        Host.device()
        return Robolectric.buildActivity(NavigationActivity::class.java).setup().get()
    }

    @Test
    fun closestStationForRideTakesTheNearestOtherStopAndDropsRidesWhoseStopHasPassed() {
        val a = activity()
        val now = DateTime.now(TimeZone.getDefault())
        // Gives the time that many minutes from now, going back for negative values; Spillover
        // lets the result cross midnight.
        val at = { min: Int ->
            if (min < 0) now.minus(0, 0, 0, 0, -min, 0, 0, DateTime.DayOverflow.Spillover)
            else now.plus(0, 0, 0, 0, min, 0, 0, DateTime.DayOverflow.Spillover)
        }
        val fromX = ride(1, station(2, "X", at(10)), station(1, "C", at(20)))
        val fromY = ride(2, station(3, "Y", at(30)), station(1, "C", at(40)))
        val passedX = ride(3, station(2, "X", at(-5)), station(3, "Y", at(5)), station(1, "C", at(15)))
        // Z has no walking detail, so this ride can get no closest station.
        val noMatch = ride(4, station(4, "Z", at(1)), station(1, "C", at(11)))
        a.chooseStation = BusStation(1, "C", "", 46.01, 14.5)
        a.setRides(arrayListOf(fromY, passedX, noMatch, fromX))
        // the chosen station itself is the nearest, then X, then Y
        a.busStationDetails = listOf(detail(3, "Y", 6), detail(1, "C", 0), detail(2, "X", 3))
        var done = 0
        a.requestDone = object : iRequestDone { override fun requestDone() { done++ } }
        a.rideClosestStationRequest()

        // The callback runs exactly once for the whole request.
        assertEquals(1, done)
        // Ride 3 is missing because its nearest other stop, X, was 5 minutes ago. Ride 4 is
        // missing because Z has no detail.
        assertEquals(setOf(1, 2), a.rideClosestStation!!.keys)
        val matched = { id: Int -> a.rideClosestStation!![id]!!.map { it.key.name to it.value.busStation.name } }
        // C is nearest at 0 minutes but is the chosen station itself, so ride 1 is matched to X.
        assertEquals(listOf("X" to "X"), matched(1))
        assertEquals(listOf("Y" to "Y"), matched(2))
        // the ride whose closest stop has passed is gone; the others stay, by start time
        assertEquals(listOf(4, 1, 2), a.getRides()!!.map { it.rideId })
    }

    @Test
    fun closestStationForRideWithoutRidesOrDetailsChangesNothing() {
        val a = activity()
        var done = 0
        val listener = object : iRequestDone { override fun requestDone() { done++ } }
        val ride = ride(1, station(2, "X", DateTime.now(TimeZone.getDefault())))
        // With no details, or with no rides, the call returns without calling the listener or
        // filling rideClosestStation.
        NavigationViewModel().closestStationForRide(a, "C", listOf(ride), null, listener)
        NavigationViewModel().closestStationForRide(a, "C", null, listOf(detail(2, "X", 1)), listener)
        assertEquals(0, done)
        assertNull(a.rideClosestStation)
    }

    // ---- ViewPagerAdapter: the times on the ride cards ----

    @Test
    fun rideCardsAddTheWalkToTheRideCountALiveRideToItsNextRoundAndWithoutDetailsCountFromNow() {
        val a = activity()
        a.chooseStation = BusStation(1, "C", "", 46.01, 14.5)
        val t = { hm: String -> DateTime("2030-01-10 $hm:00") }
        val walkFar = ride(1, station(2, "X", t("10:00")), station(1, "C", t("10:45")))
        val beyond10km = ride(2, station(3, "Y", t("11:00")), station(1, "C", t("11:30")))
        // C comes before X on this ride: boarded at X it reaches C on its next round
        val live = ride(3, station(5, "S", t("09:00")), station(1, "C", t("09:20")), station(2, "X", t("09:40")), station(6, "E", t("10:00")))
        // Adding 30 extra seconds keeps the whole minutes until this time at 90 while the test
        // runs.
        val soon = DateTime.now(TimeZone.getDefault()).plus(0, 0, 0, 1, 30, 30, 0, DateTime.DayOverflow.Spillover)
        val noDetails = ride(4, station(1, "C", soon))
        // The walking details are keyed by ride id, then by the boarding stop. The walkFar walk is
        // 6000 m and 75 minutes, beyond10km's walk is 12000 m and 150 minutes, and the live ride's
        // walk is 5 minutes.
        val details = hashMapOf(
            1 to hashMapOf(walkFar.stations[0] to StationDetail(detail(2, "X", 0).busStation, 6000, 0, 75, listOf())),
            2 to hashMapOf(beyond10km.stations[0] to StationDetail(detail(3, "Y", 0).busStation, 12000, 0, 150, listOf())),
            3 to hashMapOf(live.stations[2] to detail(2, "X", 5)))
        val none = { _: Int, _: Int -> View.OnClickListener { } }
        val adapter = ViewPagerAdapter(a.supportFragmentManager, a,
            listOf(walkFar, beyond10km, live, noDetails), details, none) { _, _, _, _, _, _, _, _, _ -> View.OnClickListener { } }
        // Each card is attached so that its view exists, read, then removed before the next is
        // attached.
        val cards = (0 until adapter.count).map {
            val card = adapter.getItem(it)
            a.supportFragmentManager.beginTransaction().add(android.R.id.content, card).commitNow()
            RideHost.texts(card.requireView()).also { a.supportFragmentManager.beginTransaction().remove(card).commitNow() }
        }
        // The walk of 75 minutes reads "1 hrs 15 min"; 45 minutes of riding plus that walk makes
        // 120, shown as "2 hrs 00 min".
        assertEquals(listOf("Leaves at 10:00 from X", "1 hrs 15 min", "R1", "2 hrs 00 min", "Arrive at 10:45", "Details"), cards[0])
        // The 12000 m walk gets no walk text, and the total of 30 minutes is the ride alone.
        assertEquals(listOf("Leaves at 11:00 from Y", "R2", "30 min", "Arrive at 11:30", "Details"), cards[1])
        // C's 09:20 on the next round, an hour later, gives arrival at 10:20. That is 40 minutes
        // from X's 09:40, plus the 5 minute walk, for 45 minutes in all.
        assertEquals(listOf("Leaves at 09:40 from X", "05 min", "R3", "45 min", "Arrive at 10:20", "Details"), cards[2])
        // no leave time, walk or station is carried over from the card before
        assertEquals(listOf("Leaves at  from ", "R4", "1 hrs 30 min", String.format("Arrive at %02d:%02d", soon.hour, soon.minute), "Details"), cards[3])
    }

    /**
     * Points are compared one by one in order, each within 1e-5 degrees.
     */
    private fun near(expected: List<LatLng>, actual: List<LatLng>) {
        assertEquals(expected.size, actual.size)
        expected.zip(actual).forEach { (e, x) ->
            assertEquals(e.latitude, x.latitude, 1e-5)
            assertEquals(e.longitude, x.longitude, 1e-5)
        }
    }
}
