/*
 * Hosts the bottom-navigation screen and holds the state its fragments share: bus stations, their
 * sorted walking details, the rides, the chosen station, ride and time, and a per-ride map of
 * closest stations. On creation it registers analytics trackers and starts the bus-station load
 * through NavigationViewModel, which writes the list back via setBusStation and then calls
 * requestDone. It also wires the bottom bar to the navigation controller.
 * rideClosestStationRequest hands the current rides and sorted details to the view model, which
 * drops departed rides and fills rideClosestStation. A destination listener, together with
 * prevDest, decides how much selection state is cleared when the shuttles tab is shown again.
 */
package com.selnenix.alt.navigation.navigation_activity

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.navigation.findNavController
import androidx.navigation.ui.setupWithNavController
import com.google.android.gms.maps.GoogleMap
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.selnenix.alt.R
import com.selnenix.alt.base.analytics.AnalyticsPortal
import com.selnenix.alt.base.analytics.ITracker
import com.selnenix.alt.base.analytics.mixpanel.MixpanelAnalyticsTracker
import com.selnenix.alt.base.general.Common
import com.selnenix.alt.base.general.utils.DateTimeUtils
import com.selnenix.alt.base.view_element.BaseActivity
import com.selnenix.alt.navigation.map.MapConfiguration
import com.selnenix.alt.navigation.model.StationDetail
import com.selnenix.alt.navigation.navigation_activity.onBackPressListener.iOnBackPressed
import com.selnenix.alt.navigation.navigation_activity.onRequestListener.iRequestDone
import com.selnenix.alt.retrofit.model.BusStation
import com.selnenix.alt.retrofit.model.RideWithDetail
import com.selnenix.alt.retrofit.model.Station
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.TimeZone

class NavigationActivity : BaseActivity(R.layout.activity_navigation), iNavigationMvpView {

    /**
     * Receives back presses while the shuttles tab is selected; it is set via
     * setBackPressListener.
     */
    private var iOnBackPressed: iOnBackPressed? = null
    private var navOptions: NavOptions? = null

    private var map: GoogleMap? = null

    private var busStations: ArrayList<BusStation>? = null

    fun setBusStation(busStations: ArrayList<BusStation>?) {
        this.busStations = busStations
    }

    fun getBusStation(): ArrayList<BusStation>? {
        return busStations
    }

    /**
     * closestStationForRide walks this list in order, so the first entry that matches a ride is
     * the one with the shortest walk.
     */
    var busStationDetails: List<StationDetail>? = null
        set(details) {
            // sortedBy is stable, so the last sort wins: order is by timeToWalk, ties by
            // directDistance, then by walkingDistance.
            field = details?.sortedBy { stationDetail -> stationDetail.walkingDistance }
                ?.sortedBy { stationDetail -> stationDetail.directDistance }
                ?.sortedBy { stationDetail -> stationDetail.timeToWalk }
        }

    var chooseStation: BusStation? = null
    var chooseRide: RideWithDetail? = null

    /**
     * Set to 1 only by openShuttleTab; the destination listener reads it on arrival at shuttles
     * and resets it to 0.
     */
    var prevDest: Int = 0

    var chooseDateTime: Date? = null
        get() {
            // With no chosen time, each read returns the current moment, so two reads can differ.
            return field ?: Calendar.getInstance(TimeZone.getDefault()).time
        }

    private var rides: List<RideWithDetail>? = null

    fun setRides(rides: ArrayList<RideWithDetail>?) {
        // Rides are ordered by parsed start time, earliest first; closestStationForRide passes its
        // kept rides back through here, so they are re-sorted.
        this.rides = rides?.sortedBy { ride ->
            DateTimeUtils().convertStringToDate(
                ride.startTime,
                Common.DateFormatKinds.ServerDateFormat
            )
        }
    }

    fun getRides(): List<RideWithDetail>? {
        return rides
    }

    var rideClosestStation: HashMap<Int, HashMap<Station, StationDetail>>? = null

    var showRideDetail: Boolean = false

    var requestDone: iRequestDone? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTransparentStatusBar()
        this.window.navigationBarColor = resources.getColor(R.color.bottom_nav_background)
        applyAnalyticPortal()
        // The call is asynchronous, and the progress bar stays visible until the response or
        // failure callback runs.
        navigationViewModel?.getBusStations(this, this)

        // This must run before initBottomNavigation, which dereferences navController with !!.
        navController = findNavController(R.id.navigation_controller)
        initBottomNavigation()
    }

    private fun applyAnalyticPortal() {
        var trackers: Array<ITracker> = arrayOf(
            MixpanelAnalyticsTracker(this)
        )
        analyticsPortal?.registerTrackers(trackers)
    }


    override fun onDestroy() {
        super.onDestroy()
        analyticsPortal?.flushEvents()
    }

    override fun onBackPressed() {

        // Non-shuttle tabs switch back to shuttles instead of leaving the activity; on shuttles
        // the press goes only to the registered listener, so with none set nothing happens.
        when (findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId) {
            R.id.shuttles -> {
                iOnBackPressed?.onBackPressed()
            }
            R.id.e_scooter,
            R.id.robo_taxi,
            R.id.settings -> {
                findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId =
                    R.id.shuttles
            }
        }
    }

    fun setBackPressListener(listener: iOnBackPressed) {
        this.iOnBackPressed = listener
    }


/**
 * MAP
 *
 * */

    fun setMap(map: GoogleMap) {
        this.map = map
    }

/**
 * REQUEST
 *
 * */

    fun rideClosestStationRequest() {
        // The view model writes its results back into rides and rideClosestStation on this
        // activity, then calls requestDone.
        navigationViewModel.closestStationForRide(
            this,
            chooseStation?.name,
            rides,
            busStationDetails,
            requestDone
        )
    }

    fun getStationDetails() {
        // Nothing happens until setMap has supplied a map.
        map?.let {
            MapConfiguration(
                this, it
            ).stationDetails(
                this,
                busStations
            )
        }
    }


/**
 * NAVIGATION
 *
 * */

    private var navController: NavController? = null

    val nacController: NavController?
        get() {
            return navController
        }

    fun openChooseStationFragment() {
        nacController?.let { controller ->
            try {
                // navigate throws IllegalArgumentException when the action is not reachable from
                // the current destination; the catch pops one level and retries once from there.
                controller.navigate(R.id.go_to_select_station)
            } catch (e: IllegalArgumentException) {
                controller.navigateUp()
                controller.navigate(R.id.go_to_select_station)
            }
        }
    }

    fun openShuttleTab() {
        // Marks the coming shuttles visit so that the destination listener keeps chooseRide and
        // chooseStation.
        this.prevDest = 1
        nacController?.let { controller ->
            try {
                controller.navigate(R.id.go_to_shuttle_tab)
            } catch (e: IllegalArgumentException) {
                controller.navigateUp()
                controller.navigate(R.id.go_to_shuttle_tab)

            }
        }
    }

    private fun initBottomNavigation() {
        // This is called from onCreate on the main thread, so the block runs at once.
        runOnUiThread {
            findViewById<BottomNavigationView>(R.id.bottom_navigation).apply {
                setupWithNavController(
                    navController!!
                )
            }
            findViewById<BottomNavigationView>(R.id.bottom_navigation).apply {
                // A null tint lets the menu icons keep their own drawable colours.
                this.itemIconTintList =
                    null
            }

            nacController?.addOnDestinationChangedListener { navController,
                                                             navDestination,
                                                             bundle ->
                when (navDestination.id) {
                    R.id.shuttles -> {
                        // Entering shuttles from the bottom bar (prevDest 0) clears the whole
                        // selection; after openShuttleTab (prevDest 1) only the ride detail is
                        // hidden. Either way prevDest ends at 0.
                        if (this.prevDest == 0) {
                            this.chooseRide = null
                            this.chooseStation = null
                            this.showRideDetail = false
                            this.prevDest = 0
                        } else if (this.prevDest == 1) {
                            this.showRideDetail = false
                            this.prevDest = 0
                        }
                    }
                }
            }
        }
    }

/**
 * UI Helpers
 * */

    fun showProgress(show: Boolean) {
        // GONE rather than INVISIBLE, so the hidden bar takes no layout space.
        if (show) findViewById<ProgressBar>(R.id.progress_bar).visibility = View.VISIBLE
        else findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
    }

    private val navigationViewModel = NavigationViewModel()

    /**
     * Trackers are registered on this instance in onCreate, and its events are flushed in
     * onDestroy.
     */
    val analyticsPortal = AnalyticsPortal().getInstance()


}
