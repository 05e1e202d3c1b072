/*
 * Shows shared e-scooters on a Google map, each as a marker coloured by model and battery level,
 * with a bottom sheet of details for the scooter the user taps. onResume sets up the bottom sheet
 * and then asks for the map, and onMapReady configures the map, installs the click listeners and
 * requests the scooter list. The vehicles list, filled through setVehicles, is the state that
 * marker drawing, camera fitting and marker lookup all read. A marker tap redraws all markers,
 * highlights the chosen one and expands the sheet, while a map tap or a cancelled touch on the
 * sheet returns to the overview of all scooters.
 */
package com.selnenix.alt.navigation.e_scooters

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.MotionEventCompat
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.selnenix.alt.R
import com.selnenix.alt.base.analytics.AnalyticEvent
import com.selnenix.alt.base.view_element.BaseFragment
import com.selnenix.alt.navigation.e_scooters.model.EScooterType
import com.selnenix.alt.navigation.map.MapConfiguration
import com.selnenix.alt.navigation.navigation_activity.NavigationActivity
import com.selnenix.alt.retrofit.model.Vehicles

/**
 * The base class receives its own EScootersViewModel instance, while onMapReady and the marker
 * listener each create further fresh instances. OnMapReadyCallback is what lets initMap pass this
 * fragment to getMapAsync.
 */
class EScootersFragment : BaseFragment(R.layout.fragment_e_scooters, EScootersViewModel()),
    OnMapReadyCallback, iEScootersMvpView {

    /**
     * Starts empty and is replaced wholesale by setVehicles. Every reader goes through orEmpty()
     * or a lookup, so a null or empty list simply draws no markers.
     */
    private var vehicles : ArrayList<Vehicles>? = arrayListOf()

    /**
     * lateinit, so it must be assigned by initBottomSheet before either map click listener runs.
     * Otherwise reading it throws UninitializedPropertyAccessException.
     */
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<ConstraintLayout>

    /**
     * Both stay null until onMapReady runs, so the ?. calls made on them before then do nothing.
     */
    private var mapConfiguration: MapConfiguration? = null
    private var map: GoogleMap? = null
    private var progressLayout : View? = null

    /**
     * The cast requires the host activity to be a NavigationActivity, or it throws. If
     * analyticsPortal is null, no event is tracked.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (requireActivity() as NavigationActivity).analyticsPortal?.trackEvent(AnalyticEvent.GENERAL_OPEN_SCOOTERS)
    }
    /**
     * This runs on every resume, not only the first, so the sheet is set up again and getMapAsync
     * is called again. Each call leads to another onMapReady, which reinstalls the listeners and
     * requests the scooters again.
     */
    override fun onResume() {
        super.onResume()

        val openScooterAppButton : Button = requireView().findViewById(R.id.open_fenix_button)
        openScooterAppButton.setOnClickListener {
            // Opens the scooter operator's store listing with an ACTION_VIEW intent, leaving the
            // choice of handler to the system.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=life.fenix.sharing.app")))
        }

        // The bottom sheet comes first so that bottomSheetBehavior is assigned before onMapReady
        // can install listeners that read it.
        initBottomSheet()
        initMap()
    }

    /**
     * Expects one of the View visibility constants, such as View.VISIBLE or View.GONE. The lookup
     * is null-checked, so a layout without progress_bar is ignored, but requireView() still throws
     * if the fragment has no view.
     */
    fun setProgressBarVisibility(visibility: Int){
        if(requireView().findViewById<ProgressBar>(R.id.progress_bar)!= null)
            requireView().findViewById<ProgressBar>(R.id.progress_bar).visibility = visibility
    }

    /**
     * Only stores the list and draws nothing; showEScootersMarker or moveCameraToAllScooters must
     * be called afterwards for the map to reflect it.
     */
    fun setVehicles(vehicles : ArrayList<Vehicles>?){
        this.vehicles = vehicles
    }

    /**
     * The safe cast turns a missing or differently typed child fragment into a silent no-op, in
     * which case onMapReady never runs.
     */
    private fun initMap() {
        (childFragmentManager.findFragmentById(R.id.map_view_scooters) as? SupportMapFragment)?.getMapAsync(this)
    }

    /**
     * Hides the compass and my-location button and applies the raw map style before
     * MapConfiguration wraps the map and shows the user's location.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        map = googleMap
        map?.uiSettings?.isCompassEnabled = false
        map?.uiSettings?.isMyLocationButtonEnabled = false
        map?.setMapStyle(MapStyleOptions.loadRawResourceStyle(requireContext(), R.raw.map_style))
        mapConfiguration = MapConfiguration(requireContext(), map!!).apply {
            showMyLocation()
        }

        // Resets every marker to its battery icon, finds the tapped vehicle by the marker's String
        // tag and centres the camera on that single point. It then swaps the tapped marker for a
        // selected-state icon in the model's colour.
        map?.setOnMarkerClickListener {marker ->
            showEScootersMarker()
            val eScooter = EScootersViewModel().getVehicle(marker.tag as String, vehicles!!)
            if(eScooter != null){
                val cameraPoints : List<LatLng> = listOf(LatLng(eScooter.location.latitude,eScooter.location.longitude))
                mapConfiguration?.setCamera(cameraPoints, false)

                // Purple is used for the two Spirit models, red for the two Fireball models and
                // yellow for the two Bumblebee models. A model_id matching none of them keeps its
                // battery marker, but the sheet is still filled and expanded.
                when(eScooter.model_id) {
                    EScooterType.SpiritS0Cruise.modelId -> {
                        marker.remove()
                        mapConfiguration?.addEScootersMarker(
                            LatLng(eScooter.location.latitude,eScooter.location.longitude),
                            R.drawable.ic_select_purple,eScooter.vehicle_id
                        )
                    }
                    EScooterType.SpiritS1Max.modelId -> {
                        marker.remove()
                        mapConfiguration?.addEScootersMarker(
                            LatLng(eScooter.location.latitude,eScooter.location.longitude),
                            R.drawable.ic_select_purple,eScooter.vehicle_id
                        )
                    }

                    EScooterType.FireballS0Cruise.modelId -> {
                        marker.remove()
                        mapConfiguration?.addEScootersMarker(
                            LatLng(eScooter.location.latitude,eScooter.location.longitude),
                            R.drawable.ic_select_red,eScooter.vehicle_id
                        )
                    }

                    EScooterType.FireballS1Max.modelId -> {
                        marker.remove()
                        mapConfiguration?.addEScootersMarker(
                            LatLng(eScooter.location.latitude,eScooter.location.longitude),
                            R.drawable.ic_select_red,eScooter.vehicle_id
                        )
                    }

                    EScooterType.BumblebeeS0Cruise.modelId -> {
                        marker.remove()
                        mapConfiguration?.addEScootersMarker(
                            LatLng(eScooter.location.latitude,eScooter.location.longitude),
                            R.drawable.ic_select_yellow,eScooter.vehicle_id
                        )
                    }

                    EScooterType.BumblebeeS1Max.modelId -> {
                        marker.remove()
                        mapConfiguration?.addEScootersMarker(
                            LatLng(eScooter.location.latitude,eScooter.location.longitude),
                            R.drawable.ic_select_yellow,eScooter.vehicle_id
                        )
                    }
                }


                // The sheet is filled before it is expanded, so it never opens showing stale
                // details from the previous scooter.
                setInfoToBottomSheet(eScooter)
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
            // Returning true consumes the tap, so the map's default marker behaviour, centring and
            // opening an info window, does not run on top of the custom handling.
            return@setOnMarkerClickListener true
        }

        // Undoes a selection: all markers go back to battery icons, the camera fits every scooter
        // and the sheet collapses, which with peekHeight 0 hides it.
        map?.setOnMapClickListener {
            showEScootersMarker()
            moveCameraToAllScooters()
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }


        // Passes a fresh view-model instance and this fragment as the view argument. It runs only
        // once the map exists, so mapConfiguration is set before any markers are drawn.
        EScootersViewModel().getEScooters(requireContext(),this)
    }

    private fun initBottomSheet() {
        bottomSheetBehavior = BottomSheetBehavior.from(requireView().findViewById<ConstraintLayout>(R.id.cl_bottom_swipe_menu_e_scooters)).apply {
            // A peek height of 0 makes the collapsed state fully hidden, so the sheet shows only
            // after a marker tap expands it.
            peekHeight = 0
        }
        val activeParams = requireView().findViewById<ConstraintLayout>(R.id.cl_bottom_swipe_menu_e_scooters).layoutParams
        // Fixes the sheet height to the dp_220 dimension, converted from its pixel value to Int by
        // truncation.
        activeParams.height = requireContext().resources.getDimension(R.dimen.dp_220).toInt()
        requireView().findViewById<ConstraintLayout>(R.id.cl_bottom_swipe_menu_e_scooters).layoutParams = activeParams
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED

        // The touch listener is attached only after the first state change, so touches on the
        // sheet are not intercepted until the sheet has moved once.
        bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Each state change installs a new listener, replacing the previous one rather
                // than adding another.
                bottomSheet.setOnTouchListener { _, event ->
                    when (MotionEventCompat.getActionMasked(event)) {
                        MotionEvent.ACTION_CANCEL -> {
                            showEScootersMarker()
                            moveCameraToAllScooters()
                        }
                    }
                    // Returning true consumes every touch on the sheet, not only ACTION_CANCEL.
                    return@setOnTouchListener true
                }
            }
            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })
    }

    /**
     * Draws one marker per vehicle. The model picks the colour and the energy picks the
     * battery-level icon, with the vehicle_id passed along to addEScootersMarker.
     */
    fun showEScootersMarker(){
        // Markers drawn before (battery or select icons) are removed first, so each vehicle shows once.
        mapConfiguration?.clearAllMarkers()
        // Example: a SpiritS0Cruise with energy 60 falls in 51..75 and gets ic_purple_75, and one
        // with energy 25 gets ic_purple_25. An energy outside 0..100 or an unknown model_id adds
        // no marker for that vehicle.
        for (item: Vehicles in vehicles.orEmpty()){
            when(item.model_id){
                EScooterType.SpiritS0Cruise.modelId -> {
                    when (item.energy) {
                        in 76..100 -> {
                            mapConfiguration?.addEScootersMarker(
                                LatLng(item.location.latitude,item.location.longitude),
                                R.drawable.ic_purple_100,item.vehicle_id)
                        }
                        in 51..75 -> {
                            mapConfiguration?.addEScootersMarker(
                                LatLng(item.location.latitude,item.location.longitude),
                                R.drawable.ic_purple_75,item.vehicle_id)
                        }
                        in 26..50 -> {
                            mapConfiguration?.addEScootersMarker(
                                LatLng(item.location.latitude,item.location.longitude),
                                R.drawable.ic_purple_50,item.vehicle_id)
                        }
                        in 0..25 -> {
                            mapConfiguration?.addEScootersMarker(
                                LatLng(item.location.latitude,item.location.longitude),
                                R.drawable.ic_purple_25,item.vehicle_id)
                        }
                    }
                }
                // Shares every icon with SpiritS0Cruise, so the two models look the same on the
                // map.
                EScooterType.SpiritS1Max.modelId -> {
                    when (item.energy) {
                        in 76..100 -> {
                            mapConfiguration?.addEScootersMarker(
                                LatLng(item.location.latitude,item.location.longitude),
                                R.drawable.ic_purple_100,item.vehicle_id)
                        }
                        in 51..75 -> {
                            mapConfiguration?.addEScootersMarker(
                                LatLng(item.location.latitude,item.location.longitude),
                                R.drawable.ic_purple_75,item.vehicle_id)
                        }
                        in 26..50 -> {
                            mapConfiguration?.addEScootersMarker(
                                LatLng(item.location.latitude,item.location.longitude),
                                R.drawable.ic_purple_50,item.vehicle_id)
                        }
                        in 0..25 -> {
                            mapConfiguration?.addEScootersMarker(
                                LatLng(item.location.latitude,item.location.longitude),
                                R.drawable.ic_purple_25,item.vehicle_id)
                        }
                    }
                }
                EScooterType.FireballS0Cruise.modelId -> {
                    when (item.energy) {
                        in 76..100 -> {
                            mapConfiguration?.addEScootersMarker(
                                LatLng(item.location.latitude,item.location.longitude),
                                R.drawable.ic_red_100,item.vehicle_id)
                        }
                        in 51..75 -> {
                            mapConfiguration?.addEScootersMarker(
                                LatLng(item.location.latitude,item.location.longitude),
                                R.drawable.ic_red_75,item.vehicle_id)
                        }
                        in 26..50 -> {
                            mapConfiguration?.addEScootersMarker(
                                LatLng(item.location.latitude,item.location.longitude),
                                R.drawable.ic_red_50,item.vehicle_id)
                        }
                        in 0..25 -> {
                            mapConfiguration?.addEScootersMarker(
                                LatLng(item.location.latitude,item.location.longitude),
                                R.drawable.ic_red_25,item.vehicle_id)
                        }
                    }
                }
                // Shares every icon with FireballS0Cruise.
                EScooterType.FireballS1Max.modelId -> {
                    when (item.energy) {
                        in 76..100 -> {
                            mapConfiguration?.addEScootersMarker(
                                LatLng(item.location.latitude,item.location.longitude),
                                R.drawable.ic_red_100,item.vehicle_id )
                        }
                        in 51..75 -> {
                            mapConfiguration?.addEScootersMarker(
                                LatLng(item.location.latitude,item.location.longitude),
                                R.drawable.ic_red_75,item.vehicle_id)
                        }
                        in 26..50 -> {
                            mapConfiguration?.addEScootersMarker(
                                LatLng(item.location.latitude,item.location.longitude),
                                R.drawable.ic_red_50,item.vehicle_id)
                        }
                        in 0..25 -> {
                            mapConfiguration?.addEScootersMarker(
                                LatLng(item.location.latitude,item.location.longitude),
                                R.drawable.ic_red_25,item.vehicle_id)
                        }
                    }
                }

                EScooterType.BumblebeeS0Cruise.modelId -> {
                    when (item.energy) {
                        in 76..100 -> {
                            mapConfiguration?.addEScootersMarker(
                                LatLng(item.location.latitude,item.location.longitude),
                                R.drawable.ic_yellow_100,item.vehicle_id)
                        }
                        in 51..75 -> {
                            mapConfiguration?.addEScootersMarker(
                                LatLng(item.location.latitude,item.location.longitude),
                                R.drawable.ic_yellow_75,item.vehicle_id)
                        }
                        in 26..50 -> {
                            mapConfiguration?.addEScootersMarker(
                                LatLng(item.location.latitude,item.location.longitude),
                                R.drawable.ic_yellow_50,item.vehicle_id)
                        }
                        in 0..25 -> {
                            mapConfiguration?.addEScootersMarker(
                                LatLng(item.location.latitude,item.location.longitude),
                                R.drawable.ic_yellow_25,item.vehicle_id)
                        }
                    }
                }
                // Shares every icon with BumblebeeS0Cruise.
                EScooterType.BumblebeeS1Max.modelId -> {
                    when (item.energy) {
                        in 76..100 -> {
                            mapConfiguration?.addEScootersMarker(
                                LatLng(item.location.latitude,item.location.longitude),
                                R.drawable.ic_yellow_100,item.vehicle_id)
                        }
                        in 51..75 -> {
                            mapConfiguration?.addEScootersMarker(
                                LatLng(item.location.latitude,item.location.longitude),
                                R.drawable.ic_yellow_75,item.vehicle_id)
                        }
                        in 26..50 -> {
                            mapConfiguration?.addEScootersMarker(
                                LatLng(item.location.latitude,item.location.longitude),
                                R.drawable.ic_yellow_50,item.vehicle_id)
                        }
                        in 0..25 -> {
                            mapConfiguration?.addEScootersMarker(
                                LatLng(item.location.latitude,item.location.longitude),
                                R.drawable.ic_yellow_25,item.vehicle_id)
                        }
                    }
                }
            }
        }
    }

    /**
     * Collects the location of every vehicle, in list order, and lets setCamera frame them. With
     * no vehicles, an empty list is passed.
     */
    fun moveCameraToAllScooters() {
        var cameraPoints : MutableList<LatLng> = mutableListOf()
        for (item: Vehicles in vehicles.orEmpty()){
            cameraPoints.add(LatLng(item.location.latitude,item.location.longitude))
        }
        mapConfiguration?.setCamera(cameraPoints, true)
    }

    /**
     * Fills the sheet from one vehicle: a picture chosen by model, then the model_id as the name,
     * the battery level and the prices. Every lookup goes through requireView(), so it needs the
     * fragment's view to exist.
     */
    private fun setInfoToBottomSheet(scooter: Vehicles) {

        // Unlike the map markers, the picture differs between the S0 and S1 variants of each
        // colour. An unknown model_id leaves the previous picture in place.
        when (scooter.model_id) {
            EScooterType.SpiritS0Cruise.modelId -> {
                requireView().findViewById<ImageView>(R.id.iv_scooter).setImageDrawable(
                    requireContext().resources.getDrawable(R.drawable.fenix_purple)
                )
            }
            EScooterType.SpiritS1Max.modelId -> {
                requireView().findViewById<ImageView>(R.id.iv_scooter).setImageDrawable(
                    requireContext().resources.getDrawable(R.drawable.fenix_purple_1)
                )
            }

            EScooterType.FireballS0Cruise.modelId -> {
                requireView().findViewById<ImageView>(R.id.iv_scooter).setImageDrawable(
                    requireContext().resources.getDrawable(R.drawable.fenix_red)
                )
            }
            EScooterType.FireballS1Max.modelId -> {
                requireView().findViewById<ImageView>(R.id.iv_scooter).setImageDrawable(
                    requireContext().resources.getDrawable(R.drawable.fenix_red_1)
                )
            }

            EScooterType.BumblebeeS0Cruise.modelId -> {
                requireView().findViewById<ImageView>(R.id.iv_scooter).setImageDrawable(
                    requireContext().resources.getDrawable(R.drawable.fenix_yellow)
                )
            }

            EScooterType.BumblebeeS1Max.modelId -> {
                requireView().findViewById<ImageView>(R.id.iv_scooter).setImageDrawable(
                    requireContext().resources.getDrawable(R.drawable.fenix_yellow_1)
                )
            }
        }

        // The raw model_id string is shown as the name.
        requireView().findViewById<TextView>(R.id.scooter_name).text = scooter.model_id
        // Example: energy 42 shows "42%".
        requireView().findViewById<TextView>(R.id.battery).text = "${scooter.energy}%"

        // The first matching range wins, so energy 75 falls in 26..75 and is shown orange rather
        // than green. Energy 5 gets the red low-battery icon, and a value outside 0..100 keeps the
        // previous icon and colour.
        when (scooter.energy) {
            in 0..5 -> {
                requireView().findViewById<ImageView>(R.id.iv_battery).setImageDrawable(requireContext().getDrawable(R.drawable.ic_buttery_low))
                requireView().findViewById<TextView>(R.id.battery).setTextColor(requireContext().resources.getColor(R.color.red))
            }
            in 6..25 -> {
                requireView().findViewById<ImageView>(R.id.iv_battery).setImageDrawable(requireContext().getDrawable(R.drawable.ic_low_buttery))
                requireView().findViewById<TextView>(R.id.battery).setTextColor(requireContext().resources.getColor(R.color.red))
            }
            in 26..75 -> {
                requireView().findViewById<ImageView>(R.id.iv_battery).setImageDrawable(requireContext().getDrawable(R.drawable.ic_average_buttery))
                requireView().findViewById<TextView>(R.id.battery).setTextColor(requireContext().resources.getColor(R.color.orange))
            }
            in 75..100 -> {
                requireView().findViewById<ImageView>(R.id.iv_battery).setImageDrawable(requireContext().getDrawable(R.drawable.ic_full_buttery))
                requireView().findViewById<TextView>(R.id.battery).setTextColor(requireContext().resources.getColor(R.color.green))
            }
        }
        // The text is the currency, a space, then the amount, for example currency "EUR" with
        // starting_price 1 gives "EUR 1.0".
        requireView().findViewById<TextView>(R.id.to_unlock).text = "${scooter.price.currency} ${scooter.price.starting_price}"
        // Uses the same currency-space-amount format as the unlock price, but with riding_price.
        requireView().findViewById<TextView>(R.id.cost_min).text = "${scooter.price.currency} ${scooter.price.riding_price}"
        requireView().findViewById<TextView>(R.id.vehicle).text = scooter.vehicle_id
    }
}
