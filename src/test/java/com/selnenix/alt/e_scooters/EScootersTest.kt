/*
 * Drives the e-scooters tab after a full start and checks the map markers, the bottom sheet and
 * the store button. openScooters sets fragment and map, then waits for scooter markers. Markers
 * are told apart by their tag, which holds the vehicle id, and by comparing their bitmap's pixels
 * with each known icon drawn off-screen. click() taps the view that the map fragment holds for a
 * marker. setVehicles followed by showEScootersMarker replaces the server's vehicles with ones
 * built here.
 */
package com.selnenix.alt.e_scooters

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.selnenix.alt.Host
import com.selnenix.alt.R
import com.selnenix.alt.analytics.Journey
import com.selnenix.alt.navigation.e_scooters.EScootersFragment
import com.selnenix.alt.retrofit.model.EScooterPrice
import com.selnenix.alt.retrofit.model.Location
import com.selnenix.alt.retrofit.model.Vehicles
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** E-scooters on the map, the bottom sheet, the map tap and the store button. */
@RunWith(RobolectricTestRunner::class)
class EScootersTest {

    private lateinit var fragment: EScootersFragment
    private lateinit var map: GoogleMap
    /**
     * The map fragment's root view; its children whose tag is a Marker are the views that click()
     * taps.
     */
    private val mapView get() = fragment.childFragmentManager.findFragmentById(R.id.map_view_scooters)!!.requireView() as FrameLayout
    private val sheet get() = BottomSheetBehavior.from(fragment.requireView().findViewById<ConstraintLayout>(R.id.cl_bottom_swipe_menu_e_scooters))
    private fun text(id: Int) = fragment.requireView().findViewById<TextView>(id)
    /**
     * Gives the resource id that the ImageView's drawable was created from, as Robolectric's
     * shadow records it.
     */
    private fun image(id: Int) = shadowOf(fragment.requireView().findViewById<ImageView>(id).drawable).createdFromResId

    /**
     * Twelve battery icons (three colours by four bands) and the three select icons.
     */
    private val icons = listOf(R.drawable.ic_purple_25, R.drawable.ic_purple_50, R.drawable.ic_purple_75, R.drawable.ic_purple_100,
        R.drawable.ic_red_25, R.drawable.ic_red_50, R.drawable.ic_red_75, R.drawable.ic_red_100,
        R.drawable.ic_yellow_25, R.drawable.ic_yellow_50, R.drawable.ic_yellow_75, R.drawable.ic_yellow_100,
        R.drawable.ic_select_purple, R.drawable.ic_select_red, R.drawable.ic_select_yellow)
    /**
     * Each icon is drawn at its intrinsic size into an ARGB bitmap; this is computed once, on
     * first use.
     */
    private val iconPixels by lazy { icons.associateWith { pixels(ContextCompat.getDrawable(Host.app, it)!!.let { d ->
        Bitmap.createBitmap(d.intrinsicWidth, d.intrinsicHeight, Bitmap.Config.ARGB_8888).also { b ->
            d.setBounds(0, 0, d.intrinsicWidth, d.intrinsicHeight); d.draw(Canvas(b)) } }) } }

    private fun pixels(b: Bitmap) = IntArray(b.width * b.height).also { b.getPixels(it, 0, b.width, 0, 0, b.width, b.height) }.toList()

    /** The drawable a marker shows, told by its pixels. */
    private fun icon(marker: Marker): Int? {
        // The descriptor's bitmap is reached by reflection; the result is null when no known icon
        // matches it pixel for pixel.
        val bitmap = marker.icon!!.javaClass.getDeclaredMethod("getBitmap").apply { isAccessible = true }.invoke(marker.icon) as Bitmap
        return iconPixels.entries.firstOrNull { it.value == pixels(bitmap) }?.key
    }

    /** Scooter markers (tagged with the vehicle id) as id -> icon; the my-location marker has no tag. */
    private fun scooterMarkers() = map.markers.filter { it.tag != null }.map { it.tag as String to icon(it) }

    /**
     * If several child views carry the vehicle's marker, the last one is tapped.
     */
    private fun click(vehicleId: String) {
        (0 until mapView.childCount).map { mapView.getChildAt(it) }
            .last { (it.tag as? Marker)?.tag == vehicleId }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun openScooters() {
        val nav = Journey.start()
        fragment = Journey.tab(nav, R.id.e_scooter) as EScootersFragment
        (fragment.childFragmentManager.findFragmentById(R.id.map_view_scooters) as SupportMapFragment).getMapAsync { map = it }
        // Both the map callback and at least one tagged marker are needed before the checks can
        // read markers.
        Host.waitUntil("scooter markers") { this::map.isInitialized && scooterMarkers().isNotEmpty() }
    }

    /**
     * Vehicle ids are V0, V1 and so on; each vehicle sits 0.001° further north of 46.05, and all
     * cost 1 to unlock and 0.2 per minute, in EUR.
     */
    private fun scooters(vararg v: Pair<String, Int>) = ArrayList(v.mapIndexed { i, (model, energy) ->
        Vehicles("V$i", model, energy, Location(46.05 + i / 1000.0, 14.50), "https://scooters.example/vehicle/V$i",
            EScooterPrice(1f, 0.2f, "EUR")) })

    /** The camera is centred on the box of every scooter (Thunder X2 too) and the device, which lies inside it. */
    private fun assertFramesAllScooters() {
        // The centre of the box is (46.0401 + 46.0704) / 2 = 46.05525 and (14.4931 + 14.5281) / 2
        // = 14.5106; the device at 46.0575, 14.5095 lies inside the box.
        assertEquals((46.0401 + 46.0704) / 2, map.cameraPosition.target.latitude, 1e-9)
        assertEquals((14.4931 + 14.5281) / 2, map.cameraPosition.target.longitude, 1e-9)
    }

    @Test
    fun scootersShowByModelAndBatteryATapShowsTheSheetAMapTapResetsAndOpenStartsTheStore() {
        openScooters()
        Journey.awaitEvent("Mobile -> Open scooters")
        // Thunder X2 is not a known model: it gets no marker.
        assertEquals(listOf("FX-1001" to R.drawable.ic_purple_25, "FX-1002" to R.drawable.ic_purple_25,
            "FX-1003" to R.drawable.ic_red_50, "FX-1004" to R.drawable.ic_red_75,
            "FX-1005" to R.drawable.ic_yellow_100, "FX-1006" to R.drawable.ic_yellow_100), scooterMarkers())
        assertEquals(LatLng(46.0495, 14.5052), map.markers.first { it.tag == "FX-1002" }.position)
        assertFramesAllScooters()
        // Nothing is selected yet, so the sheet starts collapsed.
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet.state)

        click("FX-1002")
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet.state)
        assertEquals("Spirit S1 Max", text(R.id.scooter_name).text.toString())
        assertEquals("18%", text(R.id.battery).text.toString())
        // At 18% the text is red and uses ic_low_buttery, matching the 6% case in the last test.
        assertEquals(ContextCompat.getColor(Host.app, R.color.red), text(R.id.battery).currentTextColor)
        assertEquals(R.drawable.ic_low_buttery, image(R.id.iv_battery))
        assertEquals(R.drawable.fenix_purple_1, image(R.id.iv_scooter))
        // Prices show as the currency code, a space and the amount.
        assertEquals("EUR 1.0", text(R.id.to_unlock).text.toString())
        assertEquals("EUR 0.25", text(R.id.cost_min).text.toString())
        assertEquals("FX-1002", text(R.id.vehicle).text.toString())
        // The tapped vehicle's marker comes last, with the select icon of its colour, and the
        // camera moves to it.
        assertEquals("FX-1002" to R.drawable.ic_select_purple, scooterMarkers().last())
        assertEquals(LatLng(46.0495, 14.5052), map.cameraPosition.target)

        mapView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet.state)
        // The list is sorted because only the ids and icons are compared, not the order in which
        // the markers are listed after the reset.
        assertEquals(listOf("FX-1001" to R.drawable.ic_purple_25, "FX-1002" to R.drawable.ic_purple_25,
            "FX-1003" to R.drawable.ic_red_50, "FX-1004" to R.drawable.ic_red_75,
            "FX-1005" to R.drawable.ic_yellow_100, "FX-1006" to R.drawable.ic_yellow_100), scooterMarkers().sortedBy { it.first })
        assertFramesAllScooters()

        fragment.requireView().findViewById<View>(R.id.open_fenix_button).performClick()
        // Tapping the open button starts an ACTION_VIEW intent for the store page.
        val store = shadowOf(Host.app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("https://play.google.com/store/apps/details?id=life.fenix.sharing.app", store.dataString)
    }

    @Test
    fun batteryBandsPickTheMarkerIconAndVehiclesOutOfTheKnownRangesGetNone() {
        openScooters()
        // Band edges: 0 and 25 give the _25 icon, 26 and 50 give _50, 51 and 75 give _75, and 76
        // and 100 give _100. Spirit is purple, Fireball red and Bumblebee yellow. 101, -1 and the
        // model Unknown get no marker, so V8 to V10 are missing below.
        fragment.setVehicles(scooters("Spirit S0 Cruise" to 0, "Fireball S1 Max" to 25, "Bumblebee S0 Cruise" to 26,
            "Spirit S1 Max" to 50, "Fireball S0 Cruise" to 51, "Bumblebee S1 Max" to 75, "Spirit S0 Cruise" to 76,
            "Fireball S0 Cruise" to 100, "Spirit S0 Cruise" to 101, "Bumblebee S0 Cruise" to -1, "Unknown" to 50))
        // Called directly, so the markers are redrawn from the vehicles just set, with no wait.
        fragment.showEScootersMarker()
        assertEquals(listOf("V0" to R.drawable.ic_purple_25, "V1" to R.drawable.ic_red_25, "V2" to R.drawable.ic_yellow_50,
            "V3" to R.drawable.ic_purple_50, "V4" to R.drawable.ic_red_75, "V5" to R.drawable.ic_yellow_75,
            "V6" to R.drawable.ic_purple_100, "V7" to R.drawable.ic_red_100), scooterMarkers())
    }

    @Test
    fun theSheetShowsTheBatteryBandAndTheModelFamilyAndTheSelectIconFollowsTheFamily() {
        openScooters()
        val vehicles = scooters("Spirit S0 Cruise" to 5, "Fireball S0 Cruise" to 6, "Fireball S1 Max" to 75,
            "Bumblebee S0 Cruise" to 76, "Bumblebee S1 Max" to 26)
        fragment.setVehicles(vehicles)
        fragment.showEScootersMarker()
        // For each vehicle: the battery icon, text colour and scooter image in the sheet, then the
        // select icon its marker should get. 5% gives ic_buttery_low and 6% gives ic_low_buttery,
        // both red. 26% and 75% give the average icon in orange, and 76% gives the full icon in
        // green. S1 Max models use the image ending in _1.
        val expected = listOf(
            Triple(R.drawable.ic_buttery_low, R.color.red, R.drawable.fenix_purple) to R.drawable.ic_select_purple,
            Triple(R.drawable.ic_low_buttery, R.color.red, R.drawable.fenix_red) to R.drawable.ic_select_red,
            Triple(R.drawable.ic_average_buttery, R.color.orange, R.drawable.fenix_red_1) to R.drawable.ic_select_red,
            Triple(R.drawable.ic_full_buttery, R.color.green, R.drawable.fenix_yellow) to R.drawable.ic_select_yellow,
            Triple(R.drawable.ic_average_buttery, R.color.orange, R.drawable.fenix_yellow_1) to R.drawable.ic_select_yellow)
        for ((i, v) in vehicles.withIndex()) {
            click(v.vehicle_id)
            val (battery, colour, scooter) = expected[i].first
            assertEquals(v.model_id, "${v.energy}%", text(R.id.battery).text.toString())
            assertEquals(v.model_id, battery, image(R.id.iv_battery))
            assertEquals(v.model_id, ContextCompat.getColor(Host.app, colour), text(R.id.battery).currentTextColor)
            assertEquals(v.model_id, scooter, image(R.id.iv_scooter))
            assertEquals(v.model_id, v.vehicle_id to expected[i].second, scooterMarkers().last())
            // Exactly one marker shows a select icon, so selecting another vehicle gives the
            // previous one back its battery icon.
            assertEquals(v.model_id, 1, map.markers.count { icon(it) in expected.map { e -> e.second } })
        }
    }
}
