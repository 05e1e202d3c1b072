/*
 * Shows a map of shuttle stations and lets the user pick a destination and a departure time, then
 * lists the matching rides and follows the chosen one live. The station, ride, time, ride list and
 * detail flag are kept on NavigationActivity and shared with it. This fragment reads that state in
 * onResume and redraws the screen from it. Most handlers change that state and then call
 * onResume() again to refresh. Rides are shown in a cover-flow pager, and picking one starts
 * SignalR monitoring and draws the route through MapConfiguration. A bottom sheet holds the
 * details of one ride.
 */
package com.selnenix.alt.navigation.shuttles

import android.content.Intent
import android.content.res.Configuration
import android.location.Location
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.GestureDetector
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager

import com.gigamole.library.ShadowLayout
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.selnenix.alt.R
import com.selnenix.alt.base.analytics.AnalyticEvent
import com.selnenix.alt.base.general.Common
import com.selnenix.alt.base.general.notification.ShiftNotifications
import com.selnenix.alt.base.general.utils.DateTimeUtils
import com.selnenix.alt.base.view_element.BaseFragment
import com.selnenix.alt.navigation.map.CompleteLocationNotification
import com.selnenix.alt.navigation.map.CustomMarkerTitle
import com.selnenix.alt.navigation.map.LocationService
import com.selnenix.alt.navigation.map.MapConfiguration
import com.selnenix.alt.navigation.map.iOnFinishGetLocationListener
import com.selnenix.alt.navigation.map.signal_r.EventService
import com.selnenix.alt.navigation.map.signal_r.SignalRMonitoredPath
import com.selnenix.alt.navigation.map.signal_r.SignalRMonitoring
import com.selnenix.alt.navigation.navigation_activity.NavigationActivity
import com.selnenix.alt.navigation.navigation_activity.onBackPressListener.BackPressListener
import com.selnenix.alt.navigation.navigation_activity.onRequestListener.RequestDone
import com.selnenix.alt.navigation.shuttles.adapters.ViewPagerAdapter
import com.selnenix.alt.navigation.shuttles.dialogs.NoRidesDialog
import com.selnenix.alt.navigation.shuttles.dialogs.TimeSelectorDialog
import com.selnenix.alt.navigation.shuttles.gesture.BottomSheetState
import com.selnenix.alt.navigation.shuttles.gesture.GestureListener
import com.selnenix.alt.retrofit.model.RideWithDetail

import hirondelle.date4j.DateTime

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import me.crosswall.lib.coverflow.CoverFlow
import me.crosswall.lib.coverflow.core.PagerContainer

/**
 * Fragment that shows the map and also receives the map when it is ready. Each onResume asks for
 * the map again, so onMapReady runs more than once over the fragment's life.
 */
class ShuttlesFragment : BaseFragment(R.layout.fragment_shuttles, ShuttlesViewModel()), OnMapReadyCallback {
    private var bottomSheetBehavior: BottomSheetBehavior<ConstraintLayout>? = null
    private var fusedLocationProviderClient: FusedLocationProviderClient? = null
    /**
     * The map from the latest onMapReady, or null until the first callback arrives.
     */
    private var map: GoogleMap? = null
    /**
     * Created again on every onMapReady, so each call on the map goes through the newest instance.
     * Every use is null-guarded because clicks can come before the map is ready.
     */
    internal var mapConfiguration: MapConfiguration? = null
    /**
     * Name of a station tapped on the map but not yet confirmed; the confirmed station is
     * NavigationActivity.chooseStation. An empty string and null are not handled the same way (see
     * initElement).
     */
    private var selectStation: String? = null
    private lateinit var shiftNotifications: ShiftNotifications
    /**
     * Local copy of NavigationActivity.showRideDetail; the two are always written together.
     */
    private var showRideDetails = false
    var viewPager: ViewPager? = null
    var adapter: ViewPagerAdapter? = null

    /**
     * Created once for each fragment instance and reused for each ride. It is stopped before a new
     * ride is watched and when the view is destroyed.
     */
    private var signalRMonitoring : SignalRMonitoring? = SignalRMonitoring()

    fun setSelectedStationName(name: String?) {
        selectStation = name
    }

    fun getSelectedStationName(): String? {
        return selectStation
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Sets the JVM default locale to en_US. The SimpleDateFormat calls in setDate, which take
        // no locale, therefore use English formatting.
        setEnLocale()
        // Registers this fragment with the activity as the target for back presses and for
        // finished requests, which is why both need requireActivity() and must run in onCreate,
        // after attachment.
        initialBackPressListener()
        initialRequestDone()
        (requireActivity() as NavigationActivity).analyticsPortal?.trackEvent(AnalyticEvent.GENERAL_OPEN_SHUTTLES)
        shiftNotifications = ShiftNotifications(requireContext())
    }

    override fun onResume() {
        super.onResume()
        // Every visible return rebuilds the screen from the activity's shared state. The click
        // handlers below reuse this by calling onResume() directly.
        initElement()

    }
    private fun setEnLocale() {
        val locale = Locale("en", "US")
        Locale.setDefault(locale)
        val config = Configuration()
        config.setLocale(locale)
        // Only the JVM default changed above affects formatting here; the configuration context
        // built on this line is not kept.
        requireContext().createConfigurationContext(config)
    }
    private fun initialBackPressListener() =  (requireActivity() as NavigationActivity).setBackPressListener(
        BackPressListener(requireActivity() as NavigationActivity, this)
    )
    private fun initialRequestDone() { (requireActivity() as NavigationActivity).requestDone = RequestDone(requireActivity() as NavigationActivity, this) }

    /**
     * Redraws the whole screen from NavigationActivity state. Order matters: the detail flag is
     * read before setRideDetails, and the pager is hidden after setRideDetails may have shown it.
     * Only showRides makes it visible again.
     */
    private  fun initElement(){
        requireActivity().runOnUiThread(object : Runnable {
            override fun run() {
                // Without a chosen ride there is nothing to follow, so the live connection and
                // every drawn route and marker are removed. With a ride chosen they are kept, and
                // coming back to the fragment leaves the tracked ride on screen.
                if ((requireActivity() as NavigationActivity).chooseRide == null) {

                    if (signalRMonitoring != null) {
                        signalRMonitoring!!.stopHubConnection()
                    }
                    if (mapConfiguration != null) {
                        mapConfiguration!!.clearPolyline()
                    }
                    if (mapConfiguration != null) {
                        mapConfiguration!!.clearAllMarkers()
                    }
                    if (mapConfiguration != null) {
                        mapConfiguration!!.clearMonitoredMarker()
                    }
                }
                showRideDetails = (requireActivity() as NavigationActivity).showRideDetail
                setMarginPadding()
                initMap()
                setSelectedStation()
                setDate()
                showCurrentLocation()
                showTraffic()

                setButtonSelectedDestinationConfig()
                setRideDetails()

                // This overrides the VISIBLE that setRideDetails may have just set when not in
                // detail mode, so the pager stays hidden until rides are shown again.
                requireView().findViewById<PagerContainer>(R.id.pager_container).visibility = View.GONE
                if ((requireActivity() as NavigationActivity).chooseStation != null)
                {
                    getRides()
                }
                // Runs only when the name is an empty string. A null name fails the `== true` test
                // and skips the reset. Empty names are set by the clear button and by the no-rides
                // path; the map click sets null.
                if ((requireActivity() as NavigationActivity).chooseStation == null && getSelectedStationName()?.isEmpty() == true){
                    if (mapConfiguration != null) {
                        mapConfiguration!!.clearPolyline()
                    }
                    if (mapConfiguration != null) {
                        mapConfiguration!!.clearAllMarkers()
                    }
                    if (mapConfiguration != null) {
                        mapConfiguration!!.clearMonitoredMarker()
                    }
                    if (map != null) {
                        // Clears the map itself as well, including anything drawn outside
                        // MapConfiguration, before the stations are drawn again.
                        map!!.clear()
                    }
                    showDestination()
                }


            }
        })

    }

    private fun setMarginPadding(){
        val topBar = requireView().findViewById<ConstraintLayout>(R.id.l_top)
        val params = topBar.layoutParams as ViewGroup.MarginLayoutParams
        // Pushes the top bar below the status bar. With a 63 px status bar and dp_16 resolving to
        // 48 px, the top margin becomes 111 px.
        params.topMargin = getStatusBarHeight() + requireContext().resources.getDimension(R.dimen.dp_16).toInt()
        requireView().findViewById<ConstraintLayout>(R.id.l_top).layoutParams = params
    }
    private fun initMap() {
        (childFragmentManager.findFragmentById(R.id.map_view) as? SupportMapFragment)?.getMapAsync(this)
    }
    private fun showCurrentLocation(){
        requireView().findViewById<ImageView>(R.id.iv_my_location).setOnClickListener {
            // Zoom 14 is also used when the map first opens and when a station is tapped.
            mapConfiguration?.animateCameraToMyLocation(14f)
        }
    }

    private fun showTraffic(){
        // Turns the map's traffic layer on or off with the checkbox and logs a separate analytics
        // event for each direction.
        requireView().findViewById<CheckBox>(R.id.cb_traffic_light).setOnCheckedChangeListener { _, isChecked ->
            map?.isTrafficEnabled = isChecked
            if(isChecked) (requireActivity() as NavigationActivity).analyticsPortal?.trackEvent(
                AnalyticEvent.SHUTTLES_TURN_ON_TRAFFIC
            )
            else (requireActivity() as NavigationActivity).analyticsPortal?.trackEvent(AnalyticEvent.SHUTTLES_TURN_OFF_TRAFFIC)
        }
    }

    private fun setSelectedStation(){
        // With no confirmed station the field shows the "where to" prompt and the clear icon is
        // hidden. Otherwise it shows the station name with the clear icon.
        if ((requireActivity() as NavigationActivity).chooseStation == null){
            clearChooseStationButton(View.GONE)
            setChooseStationName(requireContext().resources.getString(R.string.where_to))
        }
        else{
            clearChooseStationButton(View.VISIBLE)
            setChooseStationName((requireActivity() as NavigationActivity).chooseStation!!.name)
        }

        requireView().findViewById<ShadowLayout>(R.id.rl_where_to)
            .setOnClickListener {
                (requireActivity() as NavigationActivity).openChooseStationFragment()
            }
    }

    private fun setChooseStationName(name :String?){
        requireView().findViewById<TextView>(R.id.tv_where_to).text = name
    }
    /**
     * The click handler is attached only when the icon is shown. A listener attached earlier stays
     * on the view but cannot be tapped while the icon is gone.
     */
    private fun clearChooseStationButton(visible : Int){
        requireView().findViewById<ImageView>(R.id.iv_clear).visibility = visible
        if (visible == View.VISIBLE) {
            requireView().findViewById<ImageView>(R.id.iv_clear).setOnClickListener {
                // Resets the destination, the selected name, the detail mode and the ride on the
                // activity, then re-renders through onResume. The empty name set here makes
                // initElement clear the map and show every station again.
                mapConfiguration?.clearAllMarkers()
                (requireActivity() as NavigationActivity).chooseStation = null
                setSelectedStationName("")
                (requireActivity() as NavigationActivity).showRideDetail = false
                (requireActivity() as NavigationActivity).chooseRide = null
                onResume()
            }
        }
    }
    private fun setDate(){
        // Both times are formatted to the minute and compared as strings. A chosen 14:05:40 and a
        // current 14:05:10 both give "14:05", so the "now" label is shown instead of the date
        // block.
        val dateFormat = SimpleDateFormat("yyyy.MM.dd HH:mm")
        val calendar = Calendar.getInstance(TimeZone.getDefault())
        var now = dateFormat.format(calendar.time)
        var chosen = SimpleDateFormat("yyyy.MM.dd HH:mm").format((requireActivity() as NavigationActivity).chooseDateTime)
        if (chosen == now)
        {
            lDate(View.GONE, null)
            tvNowVisible(View.VISIBLE)
        }
        else
        {
            lDate(View.VISIBLE, (requireActivity() as NavigationActivity).chooseDateTime)
            tvNowVisible(View.GONE)
        }

        requireView().findViewById<ShadowLayout>(R.id.rl_when)
            .setOnClickListener {
                (requireActivity() as NavigationActivity).analyticsPortal?.trackEvent(AnalyticEvent.SHUTTLES_SELECT_TIME)
                // Opens the time picker with the current choice. This fragment is passed in, and
                // saveChangedDateTime below takes a new time.
                TimeSelectorDialog(
                    requireActivity() as NavigationActivity, requireContext(),
                    (requireActivity() as NavigationActivity).chooseDateTime, this, null
                )
            }
    }

    /**
     * A new time makes the current ride choice stale, so it is dropped. onResume then tears down
     * the live route and fetches rides again if a station is chosen.
     */
    fun saveChangedDateTime(date : Date?){
        (requireActivity() as NavigationActivity).chooseDateTime = date
        (requireActivity() as NavigationActivity).chooseRide = null
        onResume()
    }

    private fun tvNowVisible(visible : Int){
        requireView().findViewById<TextView>(R.id.tv_now).visibility = visible
    }

    /**
     * With a null date only the visibility changes, and the date and time texts keep what they
     * held before.
     */
    private fun lDate(visible : Int, date : Date?){
        requireView().findViewById<LinearLayout>(R.id.l_date).visibility = visible
        if (date != null)
        {
            requireView().findViewById<TextView>(R.id.tv_date).text = DateTimeUtils().dateFormatToShowWhen(date)
            requireView().findViewById<TextView>(R.id.tv_time).text = DateTimeUtils().timeFormatToShowWhen(date)
        }
    }

    private fun setButtonSelectedDestinationConfig(){
        // The confirm button appears only after a station has been tapped on the map, that is,
        // when the selected name is neither null nor empty.
        requireView().findViewById<RelativeLayout>(R.id.rl_set_destination).visibility = if (selectStation != null && !selectStation!!.isEmpty()) View.VISIBLE else View.GONE
        requireView().findViewById<RelativeLayout>(R.id.rl_set_destination).setOnClickListener {
            (requireActivity() as NavigationActivity).analyticsPortal?.trackEvent(AnalyticEvent.SHUTTLES_SET_DESTINATION)
            (requireActivity() as NavigationActivity).getBusStation()?.forEach {
                // Matches the tapped marker title against station names. The first match becomes
                // the confirmed station. The return leaves the whole click handler, so the loop
                // stops after one match. If nothing matches, nothing happens.
                if (it.name == selectStation)
                {
                    (requireActivity() as NavigationActivity).chooseStation = it
                    setSelectedStation()
                    getRides()
                    return@setOnClickListener
                }
            }
        }
    }

    /**
     * Switches between list mode (pager visible) and detail mode (bottom sheet and back button
     * visible) from the activity's flag alone.
     */
    fun setRideDetails(){
        if ((requireActivity() as NavigationActivity).showRideDetail)
        {
            requireView().findViewById<PagerContainer>(R.id.pager_container)?.visibility = View.GONE
            requireView().findViewById<View>(R.id.bottom_sheet)?.visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.back_button_detail)?.visibility = View.VISIBLE
        }
        else{
            requireView().findViewById<PagerContainer>(R.id.pager_container)?.visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.bottom_sheet)?.visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.back_button_detail)?.visibility = View.GONE
        }
    }
    fun showDestination() {
        // Draws every station and fits the camera to all of their positions.
        mapConfiguration?.setCamera(showBusStations(),true)

        mapConfiguration?.getMap()?.setOnMarkerClickListener {
            // Marker taps are ignored once a station is confirmed or a ride is chosen. Returning
            // true at the end consumes the tap, so the map does not run its own default marker
            // handling.
            if ((requireActivity() as NavigationActivity).chooseStation == null && (requireActivity() as NavigationActivity).chooseRide == null) {
                if (it.title != null) {

                    val params = Bundle()
                    params.putString("station_name", it.title)
                    (requireActivity() as NavigationActivity).analyticsPortal?.trackEvent(AnalyticEvent.SHUTTLES_STATION, params)

                    // The station is only preselected here; it is confirmed when the user presses
                    // the set-destination button.
                    setSelectedStationName(it.title)
                    mapConfiguration?.clearAllMarkers()
                    mapConfiguration?.getMap()?.setInfoWindowAdapter(CustomMarkerTitle(requireContext()))
                    // Redraws every station so the tapped one is drawn highlighted, after the old
                    // markers were cleared.
                    showBusStations()

                    val location = Location("gps")
                    location.latitude = it.position.latitude
                    location.longitude = it.position.longitude

                    mapConfiguration?.animateCamera(location, 14f)
                    setButtonSelectedDestinationConfig()
                }
            }
            true
        }

        mapConfiguration?.getMap()?.setOnMapClickListener {
            // A tap on empty map drops an unconfirmed selection and re-renders, but only while no
            // ride is chosen. The null name set here does not enter the map reset branch of
            // initElement.
            if ((requireActivity() as NavigationActivity).chooseRide == null) {
                mapConfiguration?.clearAllMarkers()
                selectStation = null
                onResume()
                showBusStations()
            }
        }
    }

    /**
     * Draws each station, highlighting the one whose name equals the selected name, and returns
     * every position for camera fitting. Each station must have both latitude and longitude, or
     * the `!!` throws.
     */
    private fun showBusStations() : ArrayList<LatLng> {
        val list = ArrayList<LatLng>()
        (requireActivity() as NavigationActivity).getBusStation()?.forEach {
            if (selectStation != null && it.name == selectStation) {
                mapConfiguration?.showBusStation(it, true)
            } else {
                mapConfiguration?.showBusStation(it, false)
            }
            list.add(LatLng(it.latitude!!, it.longitude!!))
        }
        return list
    }
    fun showRides(){
        // The progress bar is hidden whether or not rides came back.
        progressVisible(View.GONE)
        // A null or empty ride list takes the else branch. That branch clears the station, sets
        // the name to empty and shows the no-rides dialog.
        if ((requireActivity() as NavigationActivity).getRides() != null && !(requireActivity() as NavigationActivity).getRides()!!.isEmpty()){
            requireView().findViewById<RelativeLayout>(R.id.rl_set_destination).visibility = View.GONE
            requireView().findViewById<PagerContainer>(R.id.pager_container).visibility =
                View.VISIBLE
            viewPager = requireView().findViewById(R.id.view_pager)

            // The adapter gets two functions that build click listeners: one picks a ride, the
            // other opens its details. It also gets the map of closest stations per ride.
            adapter = ViewPagerAdapter(
                childFragmentManager, requireActivity() as NavigationActivity,
                (requireActivity() as NavigationActivity).getRides(),
                (requireActivity() as NavigationActivity).rideClosestStation,
                ::chooseRideListener,
                ::rideDetails
            )

            viewPager?.adapter = adapter
            viewPager?.offscreenPageLimit = 1
            viewPager?.clipToPadding = false
            viewPager?.setPadding(0, 0, 0, 0)
            // A negative page margin of dp_50 lets the neighbouring pages overlap the current one.
            // Scale 0.2 and spacing dp_30 set the size and distance of the side cards, with no
            // rotation.
            CoverFlow.Builder().with(viewPager).pagerMargin(-requireContext().resources.getDimension(R.dimen.dp_50))
                .scale(0.2f)
                .spaceSize(requireContext().resources.getDimension(R.dimen.dp_30))
                .rotationY(0f)
                .build()
            // The first ride is selected by default, which also starts its monitoring and draws
            // its route.
            showDetails((requireActivity() as NavigationActivity).getRides()?.get(0)?.rideId,0)
        }
        else
        {
            (requireActivity() as NavigationActivity).chooseStation = null
            setSelectedStationName("")
            NoRidesDialog(requireContext(), this)
        }
    }

    /**
     * Builds the listener for one card. On click it finds the ride again by id in the activity's
     * current list, logs its route number and name, then stops the previous live feed before
     * showDetails starts a new one.
     */
    private fun chooseRideListener( rideId  : Int, position: Int) : View.OnClickListener {
        return object : View.OnClickListener {
            override fun onClick(v: View?) {
                var detail : RideWithDetail? = (requireActivity() as NavigationActivity).getRides()!!.find{
                    it.rideId == rideId
                }

                val params = Bundle()
                params.putString("route_number", detail?.routeNumber)
                params.putString("route_name", detail?.routeName)
                (requireActivity() as NavigationActivity).analyticsPortal?.trackEvent(AnalyticEvent.SHUTTLES_RIDE, params)

                if (signalRMonitoring != null) {
                    signalRMonitoring!!.stopHubConnection()
                }
                showDetails(rideId, position)
            }
        }
    }
    /**
     * Builds the detail listener for one card from values captured when the card was bound. On
     * click it switches to detail mode on both the fragment and the activity, hides the pager and
     * fills the bottom sheet.
     */
    private fun rideDetails( rideId  : Int, leaveTime : DateTime?, leaveStationName : String?,
                             walkingDistance : Long?, walkingDirectDistance : Int, walkingTime : Long?,
                             name: String?, arriveTime : DateTime?, arriveStationName : String?) : View.OnClickListener {
        return object : View.OnClickListener {
            override fun onClick(v: View?) {
                var detail : RideWithDetail? = (requireActivity() as NavigationActivity).getRides()!!.find{
                    it.rideId == rideId
                }
                val params = Bundle()
                params.putString("route_number", detail?.routeNumber)
                params.putString("route_name", detail?.routeName)
                (requireActivity() as NavigationActivity).analyticsPortal?.trackEvent(AnalyticEvent.SHUTTLES_RIDE_DETAILS, params)

                showRideDetails = true
                (requireActivity() as NavigationActivity).showRideDetail = showRideDetails
                requireView().findViewById<PagerContainer>(R.id.pager_container).visibility = View.GONE

                // The sheet is sized and wired before its texts are filled in.
                initBottomSheet()
                setRideDetails(leaveTime, leaveStationName, walkingDistance,
                    walkingDirectDistance, walkingTime, name, arriveTime, arriveStationName)
            }
        }
    }

    /**
     * Does nothing if the activity has no ride list. Otherwise position must be a valid index into
     * that list and rideId must be non-null.
     */
    private fun showDetails(rideId  : Int?, position: Int){
        if ((requireActivity() as NavigationActivity).getRides() != null)
        {
            requireActivity().runOnUiThread(object : Runnable {
                override fun run() {
                    (requireActivity() as NavigationActivity).chooseRide = (requireActivity() as NavigationActivity).getRides()?.get(position)
                    viewPager = requireView().findViewById(R.id.view_pager)
                    viewPager?.adapter = adapter
                    viewPager?.offscreenPageLimit = 1
                    viewPager?.clipToPadding = false
                    // Replaces the zero padding set in showRides with dp_50 on both sides each
                    // time a ride is shown, so the neighbouring cards peek in beside the selected
                    // one.
                    viewPager?.setPadding(requireContext().resources.getDimension(R.dimen.dp_50).toInt(), 0, requireContext().resources.getDimension(R.dimen.dp_50).toInt(), 0)
                    viewPager?.currentItem = position
                    // Starts live monitoring and route drawing for the now chosen ride.
                    setRideWay(rideId!!)
                }})
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Stops the live feed so that no marker or notification updates arrive after the view is
        // gone.
        if (signalRMonitoring != null) {
            signalRMonitoring!!.stopHubConnection()
        }
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results without data are ignored whatever their request code.
        if (data != null) {
            when (requestCode) {
                201 -> {
                    // An empty "dateTime" extra clears the chosen time. Any other value is parsed
                    // with the regular date-with-hours format. The date label is then redrawn and
                    // rides are fetched again. The `!!` requires the extra to be present.
                    if (data.getStringExtra("dateTime")!!.isEmpty())
                    {
                        (requireActivity() as NavigationActivity).chooseDateTime = null
                    }
                    else
                    {
                        (requireActivity() as NavigationActivity).chooseDateTime = DateTimeUtils().convertStringToDate(
                            data.getStringExtra("dateTime")!!, Common.DateFormatKinds.RegularDateWithHours)
                    }
                    setDate()
                    getRides()
                }
                202 -> {
                    // Request code 202 only re-renders the screen.
                    onResume()
                }
            }
        }
    }
    override fun startActivityForResult(intent: Intent?, requestCode: Int) {
        super.startActivityForResult(intent, requestCode)
    }
    /**
     * Does nothing without a confirmed station. The old route and markers are cleared before a new
     * request for that station name and the chosen time in the server date format.
     */
    private fun getRides(){
        if ((requireActivity() as NavigationActivity).chooseStation != null){
            mapConfiguration?.clearAllMarkers()
            mapConfiguration?.clearPolyline()
            mapConfiguration?.clearMonitoredMarker()

            // A new ShuttlesViewModel is made for each request, and this fragment is passed in
            // along with the activity.
            ShuttlesViewModel().getRidesWithDetails(requireContext(),
                requireActivity() as NavigationActivity, this,
                (requireActivity() as NavigationActivity).chooseStation!!.name, DateTimeUtils().convertDateToFormat(
                    (requireActivity() as NavigationActivity).chooseDateTime, Common.DateFormatKinds.ServerDateFormat ))
        }
    }

    override fun onMapReady(googleMap: GoogleMap) {
        // initElement asks for the map on every onResume, so this runs again with the map already
        // drawn: what the previous MapConfiguration drew is wiped, or it would stay doubled.
        googleMap.clear()
        // The map is shared with the activity before it is styled, so the activity sees the same
        // instance.
        map = googleMap
        (requireActivity() as NavigationActivity).setMap(map!!)

        if (map != null && map!!.uiSettings != null) {
            map!!.uiSettings.isCompassEnabled = false
        }
        if (map != null && map!!.uiSettings != null) {
            map!!.uiSettings.isMyLocationButtonEnabled = false
        }
        // Applies the custom style from raw resources. The compass and the built-in location
        // button above are turned off; this fragment's own location icon moves the camera instead.
        map?.setMapStyle( MapStyleOptions.loadRawResourceStyle(requireContext(), R.raw.map_style))

        // Replacing the configuration here drops the old one. Anything that still held the old
        // instance no longer affects what is drawn.
        mapConfiguration = MapConfiguration(requireContext(), map!!)
        mapConfiguration?.showMyLocation()
        mapConfiguration?.animateCameraToMyLocation(14f)
        // Re-attaches the marker and map click handlers, which belong to this map.
        showDestination()
    }

    /**
     * Starts the live feed for one ride, then draws its route. A chosen station must exist,
     * because its name is read with `!!` in both branches.
     */
    fun setRideWay(rideId : Int){
        signalRMonitoring?.start(requireContext(), rideId, object :
            EventService<SignalRMonitoredPath>() {
            // Each update moves the tracked marker on the UI thread and builds a location
            // notification from the same data.
            override fun notifyAllListeners(dataType: SignalRMonitoredPath) {
                super.notifyAllListeners(dataType)
                showMonitoredMarker(dataType)
                sendNotification(null,dataType)
            }
        })

        // The ride is found again by id so its waypoints and stations can be drawn. A missing
        // match leaves these null.
        var detail : RideWithDetail? = (requireActivity() as NavigationActivity).getRides()!!.find{
            it.rideId == rideId
        }
        if ((requireActivity() as NavigationActivity).rideClosestStation != null &&
                    (requireActivity() as NavigationActivity).rideClosestStation!![rideId] != null &&
                    (requireActivity() as NavigationActivity).rideClosestStation!![rideId]!!.entries != null) {

                // Each closest-station entry draws the route from that station to the destination,
                // an optional walking path and the ride segment.
                for (entry in (requireActivity() as NavigationActivity).rideClosestStation!![rideId]!!.entries) {
                    mapConfiguration?.allRouteWay(detail?.waypoints, detail?.stations,entry.key.name,(requireActivity() as NavigationActivity).chooseStation!!.name)
                    // The walking path is drawn only when the closest station is within walking range
                    if (entry.value.walkingDistance < 10000)
                        mapConfiguration?.walkingWay(entry.value.wayToWalk)
                    mapConfiguration?.way(detail?.stations,(requireActivity() as NavigationActivity).chooseStation!!.name,entry.key.name)
                }
            } else {
                // Without closest-station data the route is drawn with the chosen station as both
                // ends.
                mapConfiguration?.allRouteWay(detail?.waypoints, detail?.stations,(requireActivity() as NavigationActivity).chooseStation?.name,(requireActivity() as NavigationActivity).chooseStation!!.name)
            }
    }
    // Minutes from "from" until "to"; 0 when either is missing
    private fun getDateDiff(from: DateTime?, to: DateTime?): Int {
        if (from != null && to != null) {
            val diff: Long = from.getMilliseconds(TimeZone.getDefault()) - to.getMilliseconds(TimeZone.getDefault())
            // from minus to, truncated to whole minutes and negated. With from at 10:00:00 and to
            // at 10:25:30 the diff is -25.5 min, which truncates to -25 and returns 25. A time
            // already past gives a negative number.
            return -((diff / 1000 / 60)).toInt()
        }
        else return 0
    }
    private fun sendNotification(currentLocation :  Location?, signalRMonitoredPath : SignalRMonitoredPath)
    {
        // The only caller passes null, so each live update fetches the last known location once.
        // The notification is skipped when no location comes back.
        if (currentLocation == null) {
            LocationService().getInstance().getUserLastLocationOnce(requireContext(), object : iOnFinishGetLocationListener {
                override fun onFinishGetLocation(location: Location?) {
                    if (location != null)
                        CompleteLocationNotification(requireActivity(), location, signalRMonitoredPath, (requireActivity() as NavigationActivity).chooseRide)
                }
            })
        } else
            CompleteLocationNotification(requireActivity(), currentLocation, signalRMonitoredPath, (requireActivity() as NavigationActivity).chooseRide)
    }
    fun showMonitoredMarker(signalRMonitoredPath : SignalRMonitoredPath)
    {
        // Live updates may come off the main thread, so the marker is moved on the UI thread.
        // Until the map is ready the update is dropped.
        requireActivity().runOnUiThread(object : Runnable {
            override fun run() {
                if (mapConfiguration != null) {
                    mapConfiguration!!.showMonitoredMarker(
                        signalRMonitoredPath.latitude,
                        signalRMonitoredPath.longitude
                    )
                }
            }
        })
    }

    /**
     * Fills the detail sheet for one ride. walkingDistance must be non-null, or the `!!` throws.
     */
    private fun setRideDetails(leaveTime: DateTime?, leaveStationName: String?, walkingDistance: Long?, walkingDirectDistance: Int,
                               walkingTime:Long?, name: String?, arriveTime: DateTime?, arriveStationName: String?) {
        setRideDetails()
        // Shows plain "Leave " with no time when there is a direct distance but no walking
        // distance, or when either distance is over 10000. Otherwise, if a walking time is known,
        // the leave time is the ride's leave time minus the walking minutes: 08:30 with 12 minutes
        // gives 08:18.
        if ((walkingDistance!!.toInt() == 0 && walkingDirectDistance != 0) || walkingDistance.toInt() > 10000 || walkingDirectDistance > 10000) {
            requireView().findViewById<TextView>(R.id.tv_leave).text = "Leave "
        } else if (walkingTime != null) {
            requireView().findViewById<TextView>(R.id.tv_leave).text = "Leave at "
            val leaveAt : DateTime? = leaveTime?.minus(0, 0, 0, 0, walkingTime.toInt(), 0, 0, DateTime.DayOverflow.FirstDay)
            requireView().findViewById<TextView>(R.id.leave_time).text =
                DateTimeUtils().getHourAndMinuteFromDateTime(leaveAt)
        }
        requireView().findViewById<TextView>(R.id.walking_to_station).text = leaveStationName
        // The walking time is shown only within the same 10000 range used for drawing the walking
        // path. Below 60 minutes, 5 shows "05 min" and 42 shows "42 min". At 60 or more, 75 shows
        // "1 hrs 15 min" and 65 shows "1 hrs 05 min".
        if (walkingDistance < 10000) {
            if (walkingTime != null) {
                requireView().findViewById<TextView>(R.id.walking_time).text = if (walkingTime < 60) {
                    if (walkingTime < 10) String.format("0%s min", walkingTime) else String.format("%s min", walkingTime)
                } else {
                    val hour = walkingTime / 60
                    val minute = walkingTime % 60
                    if (minute < 10) String.format("%s hrs 0%s min", hour, minute)
                    else String.format("%s hrs %s min", hour, minute)
                }
            }
        }

        requireView().findViewById<TextView>(R.id.destination_name).text = arriveStationName
        // Back leaves detail mode on both the fragment and the activity and shows the pager again.
        // The pager is moved to the item the adapter reports for details.
        requireView().findViewById<ShadowLayout>(R.id.back).setOnClickListener {
            showRideDetails = false
            (requireActivity() as NavigationActivity).showRideDetail = showRideDetails
            setRideDetails()
            requireView().findViewById<ViewPager>(R.id.view_pager)?.currentItem = adapter?.getDetailItemPosition()!!
        }
        requireView().findViewById<TextView>(R.id.shuttle).text = name
        // Whole minutes from now until the ride's leave time, formatted as for walking time: 7
        // gives "Arrives in 07 min" and 130 gives "Arrives in 2 hrs 10 min".
        val diff = getDateDiff(DateTime.now(TimeZone.getDefault()), leaveTime)
        val res = "Arrives in " + if (diff < 60) {
            if (diff < 10) String.format("0%s min", diff)
            else String.format("%s min", diff)
        } else {
            val hour = diff / 60
            val minute = diff % 60
            if (minute < 10) String.format("%s hrs 0%s min", hour, minute)
            else String.format("%s hrs %s min", hour, minute)
        }
        requireView().findViewById<TextView>(R.id.shuttle_arrive_time).text = res
    }
    private fun initBottomSheet(){
        // The gesture listener drives the sheet and its back button. It starts half open with a
        // fixed height of dp_400.
        val listener = GestureListener(requireActivity(),requireView().findViewById(R.id.bottom_sheet), requireView().findViewById(R.id.back))
        listener.setState(BottomSheetState.HALF)
        val params = requireView().findViewById<View>(R.id.bottom_sheet).layoutParams
        params.height = requireContext().resources.getDimension(R.dimen.dp_400).toInt()
        requireView().findViewById<View>(R.id.bottom_sheet).layoutParams = params
        val dm = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(dm)
        // Screens taller than 2000 pixels get a negative side margin of dp_15 on the shadow, and
        // smaller screens get dp_20, so the shadow reaches past the sheet's sides.
        if (dm.heightPixels > 2000) {
            val params = requireView().findViewById<ShadowLayout>(R.id.l_shadow).layoutParams as ViewGroup.MarginLayoutParams
            params.marginEnd = -requireContext().resources.getDimension(R.dimen.dp_15).toInt()
            params.marginStart =-requireContext().resources.getDimension(R.dimen.dp_15).toInt()
            requireView().findViewById<ShadowLayout>(R.id.l_shadow).layoutParams = params
        } else {
            val params = requireView().findViewById<ShadowLayout>(R.id.l_shadow).layoutParams as ViewGroup.MarginLayoutParams
            params.marginEnd = -requireContext().resources.getDimension(R.dimen.dp_20).toInt()
            params.marginStart =-requireContext().resources.getDimension(R.dimen.dp_20).toInt()
            requireView().findViewById<ShadowLayout>(R.id.l_shadow).layoutParams = params
        }
        val gesture = GestureDetector(listener)
        // Every touch on the sheet goes to the gesture detector, and its result decides whether
        // the touch is consumed.
        requireView().findViewById<View>(R.id.bottom_sheet).setOnTouchListener { _, event ->
            gesture.onTouchEvent(event)
        }
    }

    private fun getStatusBarHeight() : Int {
        // Looks up the platform's status bar height dimension by name. If the platform has no such
        // resource, 0 is returned and only dp_16 is used as the top margin.
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) resources.getDimensionPixelSize(resourceId) else 0
    }
    fun progressVisible(visible : Int){
        requireView().findViewById<ProgressBar>(R.id.progress_bar).visibility = visible
    }
    
}
