/*
 * Builds Google Maps marker and polyline options, moves the map camera, and fetches routes from
 * the Directions web service. Marker icons are drawn from drawable resources into bitmaps by the
 * private rasterizer, or onto a fixed 50 by 70 pixel canvas when a number is printed on the pin.
 * The two route methods send a blocking request through one process-wide GeoApiContext held in the
 * companion object. They decode the first route's overview polyline into LatLng points, which the
 * drawPolyline variants can turn into lines on the map. The straight-line distance helper is the
 * fallback when the walking request returns no route.
 */
package com.selnenix.alt.navigation.map

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.location.Location
import android.os.StrictMode
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.core.graphics.scale
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.google.maps.DirectionsApi
import com.google.maps.GeoApiContext
import com.google.maps.android.PolyUtil
import com.google.maps.model.DirectionsResult
import com.google.maps.model.EncodedPolyline
import com.google.maps.model.TravelMode
import com.selnenix.alt.R
import com.selnenix.alt.navigation.model.StationDetail
import com.selnenix.alt.retrofit.model.BusStation
import com.selnenix.alt.retrofit.model.WayPoint
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import kotlin.math.acos
import kotlin.math.cos
import kotlin.math.sin

open class MapUtil(private val context: Context) {

    // Current Location MarkerOptions
    fun currentLocationMarker(position: LatLng): MarkerOptions {
        // The icon comes from bitmapDescriptorFromVector, so a missing drawable gives a blank 10
        // by 10 icon rather than an exception; every plain marker builder below works the same way
        // and differs only in the drawable and whether a title is set.
        val markerOptions = MarkerOptions()
            .position(position)
            .icon(
                bitmapDescriptorFromVector(R.drawable.ic_my_location)
            )
        return markerOptions
    }

    // Monitored MarkerOptions
    fun monitoredMarker(position: LatLng): MarkerOptions {
        val markerOptions = MarkerOptions()
            .position(position)
            .icon(
                bitmapDescriptorFromVector(R.drawable.ic_monitoring)
            )
        return markerOptions
    }

    // Station MarkerOptions
    fun stationMarker(position: LatLng, title: String): MarkerOptions {
        val markerOptions = MarkerOptions()
            .position(position)
            .icon(
                bitmapDescriptorFromVector(R.drawable.ic_bus_station_location)
            )
            .title(title)
        return markerOptions
    }

    // Station MarkerOptions
    fun stationMarkerInAppColor(position: LatLng, title: String): MarkerOptions {
        val markerOptions = MarkerOptions()
            .position(position)
            .icon(
                bitmapDescriptorFromVector(R.drawable.ic_bus_station_location_app_color)
            )
            .title(title)
        return markerOptions
    }

    // Station Dot MarkerOptions
    fun stationDotMarker(position: LatLng, title: String): MarkerOptions {
        val markerOptions = MarkerOptions()
                .position(position)
                .icon(
                        bitmapDescriptorFromVector(R.drawable.ic_marker_dot_grey)
                )
                .title(title)
        return markerOptions
    }

    // Station Dot MarkerOptions
    fun stationDotMarkerAppColor(position: LatLng, title: String): MarkerOptions {
        val markerOptions = MarkerOptions()
                .position(position)
                .icon(
                        bitmapDescriptorFromVector(R.drawable.ic_marker_dot_app_color)
                )
                .title(title)
        return markerOptions
    }

    // Station MarkerOptions with a number drawn on it
    fun stationMarkerWithText(position: LatLng, title: String, number: Int): MarkerOptions {
        // The icon bitmap is rebuilt on every call by getStationWithText, with the number drawn as
        // decimal text on the grey pin.
        val markerOptions = MarkerOptions()
                .position(position)
                .icon(BitmapDescriptorFactory.fromBitmap(getStationWithText(number)))
        return markerOptions
    }

    // Station MarkerOptions with a number drawn on it
    fun stationMarkerWithTextInAppColor(position: LatLng, title: String, number: Int): MarkerOptions {
        val markerOptions = MarkerOptions()
            .position(position)
            .icon(BitmapDescriptorFactory.fromBitmap(getStationWithTextAppColor(number)))
        return markerOptions
    }

    // E-Scooter MarkerOptions
    fun eScooterMarker(position: LatLng, drawableRes: Int): MarkerOptions {
        // drawableRes is whatever drawable id the caller chooses, so this one method serves every
        // scooter icon.
        val markerOptions = MarkerOptions()
            .position(position)
            .icon(
                bitmapDescriptorFromVector(
                    drawableRes
                )
            )
        return markerOptions
    }

    //-------------------------------------------------------------------------------------------

    // Move camera to the given location
    fun cameraToLocation(location: Location, map: GoogleMap?, zoom: Float) {
        // Only the target and zoom are set on the builder; the new position is applied as an
        // animation, not a jump.
        val cameraPosition = CameraPosition.Builder()
            .target(
                LatLng(
                    location.latitude,
                    location.longitude
                )
            ) // Sets the center of the map to location user
            .zoom(zoom)                   // Sets the zoom
            .build()                   // Creates a CameraPosition from the builder
        // With a null map nothing happens and no error is raised.
        map?.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition))
    }

    // Move camera to see multiple location
    fun cameraToListOfLocation(bounds: LatLngBounds, map: GoogleMap?) {
        val padding = 43 // offset from edges of the map in pixels
        // The explicit 360 by 540 pixel size lets this update be built before the map view has
        // been laid out; the bounds are fitted into that box rather than into the view's actual
        // size.
        map?.animateCamera(
            CameraUpdateFactory.newLatLngBounds(
                bounds,
                360, // width
                540, // height
                padding
            )
        )
    }

    //-------------------------------------------------------------------------------------------

    // Route polyline in grey
    open fun drawPolyline(
        context: Context,
        wayRoute: List<LatLng>?
    ): PolylineOptions {
        // All three polyline builders use width 6 and differ only in colour; the caller adds the
        // returned options to a map itself.
        return PolylineOptions()
            .color(context.resources.getColor(R.color.gray_small_title_93))
            .width(6f)
            .addAll(wayRoute)
    }

    // Walking way polyline in black
    open fun drawPolylineWalkingWay(
        context: Context,
        wayRoute: List<LatLng>?
    ): PolylineOptions {
        return PolylineOptions()
            .color(context.resources.getColor(R.color.black))
            .width(6f)
            .addAll(wayRoute)
    }

    // Way polyline in app color
    open fun drawPolylineWay(
        context: Context,
        wayRoute: List<LatLng>?
    ): PolylineOptions {
        return PolylineOptions()
            .color(context.resources.getColor(R.color.app_color))
            .width(6f)
            .addAll(wayRoute)
    }

    //-------------------------------------------------------------------------------------------

    // Get the driving route through the given way points
    open fun getWayRoute(context: Context?, wayPoints: List<WayPoint>?): Collection<LatLng> {
        // Null or empty input returns an empty list without any network call.
        if (wayPoints != null && wayPoints.isNotEmpty()) {
            val result: DirectionsResult
            try {
                val policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
                StrictMode.setThreadPolicy(policy)
                // The first way point is the origin, the last is the destination and each one
                // between becomes an intermediate waypoint in order; with four points the array
                // has two entries built from indices 1 and 2. A null context, or a single way
                // point giving an array size of -1, throws here and ends in the catch below.
                result = DirectionsApi.newRequest(getGeoContext(context!!))
                    .mode(TravelMode.DRIVING)
                    .origin(
                        com.google.maps.model.LatLng(
                            wayPoints[0].latitude,
                            wayPoints[0].longitude
                        )
                    )
                    .destination(
                        com.google.maps.model.LatLng(
                            wayPoints[wayPoints.size - 1].latitude,
                            wayPoints[wayPoints.size - 1].longitude
                        )
                    )
                    .waypoints(
                        *Array(wayPoints.size - 2) {
                            com.google.maps.model.LatLng(
                                wayPoints[it + 1].latitude,
                                wayPoints[it + 1].longitude
                            )
                        })
                    .await()
            } catch (e: Exception) {
                // Any exception, including a network timeout, is printed and turned into an empty
                // list, the same result as an absent route.
                e.printStackTrace()
                return ArrayList()
            }

            var wayRoute: List<LatLng> = ArrayList()
            // Only the first route is used, and its encoded overview polyline is decoded into map
            // points.
            if (result.routes!!.size > 0) {
                val encodedPolyline: EncodedPolyline = result.routes!![0].overviewPolyline
                wayRoute = PolyUtil.decode(encodedPolyline.encodedPath)
            }
            return wayRoute

        } else return ArrayList()
    }

    //-------------------------------------------------------------------------------------------

    // get the walking way to the closest station
    open fun getWayToClosestStation(
            context: Context?,
            busStation: BusStation?,
            currentLocation: Location?
    ): StationDetail? {
        if (busStation != null) {

            if (currentLocation != null) {
                // The station is the origin and the current location the destination, so with two
                // entries the intermediate waypoint array below is empty and the walk is measured
                // from the station to the user.
                val wayPoints: MutableList<WayPoint> = ArrayList()

                // variables of bus station
                wayPoints.add(
                        WayPoint(
                                busStation.latitude,
                                busStation.longitude,
                                true
                        )
                )

                // variables of current location
                wayPoints.add(
                        WayPoint(
                                currentLocation.latitude,
                                currentLocation.longitude,
                                true
                        )
                )

                val result: DirectionsResult
                try {
                    val policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
                    StrictMode.setThreadPolicy(policy)
                    result = DirectionsApi.newRequest(getGeoContext(context!!))
                            .mode(TravelMode.WALKING)
                            .origin(
                                    com.google.maps.model.LatLng(
                                            wayPoints[0].latitude,
                                            wayPoints[0].longitude
                                    )
                            )
                            .destination(
                                    com.google.maps.model.LatLng(
                                            wayPoints[wayPoints.size - 1].latitude,
                                            wayPoints[wayPoints.size - 1].longitude
                                    )
                            )
                            .waypoints(
                                    *Array(wayPoints.size - 2) { i ->
                                        com.google.maps.model.LatLng(
                                                wayPoints[i + 1].latitude, wayPoints[i + 1].longitude
                                        )
                                    })
                            .await()
                } catch (e: Exception) {
                    // Request failures return null, the same as a missing station or location.
                    e.printStackTrace()
                    return null
                }
                if (result.routes.size != 0) {
                    // Leg 0 is the only leg because there are no intermediate waypoints. Minutes
                    // use integer division, so 150 seconds gives 2 and 59 seconds gives 0.
                    val distance = result.routes[0].legs[0].distance.inMeters
                    val time = result.routes[0].legs[0].duration.inSeconds / 60
                    val encodedPolyline: EncodedPolyline = result.routes[0].overviewPolyline
                    val wayRoute = PolyUtil.decode(encodedPolyline.encodedPath)
                    return StationDetail(busStation, distance, 0, time, wayRoute)
                } else {
                    // no route found: fall back to the straight-line distance
                    val distance = (distance(
                            busStation.latitude,
                            busStation.longitude,
                            currentLocation.latitude,
                            currentLocation.longitude
                    ))
                    // Here the straight-line metres take the argument position that the routed
                    // branch fills with 0, while the walking-distance and minutes positions are 0
                    // and the path is empty.
                    return StationDetail(busStation, 0, distance, 0, ArrayList())
                }
            } else return null
        } else return null
    }

    // get distance between current location and station
    fun distance(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Int {
        // Spherical law of cosines: this sum is the cosine of the central angle between the two
        // points, acos turns it into an angle, and rad2deg expresses that angle in degrees.
        val theta = lon1 - lon2
        var dist = sin(deg2rad(lat1)) * sin(deg2rad(lat2)) + cos(deg2rad(lat1)) * cos(
                deg2rad(lat2)
        ) * cos(deg2rad(theta))
        dist = acos(dist)
        dist = rad2deg(dist)
        // The constant product is about 111189.6 per degree. Example: (0, 0) to (0, 1) gives theta
        // 1, a cosine of cos(1°), an angle of 1 degree, and 111189 after toInt truncates.
        dist = dist * 60 * 1.1515 * 1.609344 * 1000
        return dist.toInt()
    }

    // get the geo context to take the travel mode and route
    open fun getGeoContext(context: Context): GeoApiContext? {
        // One context is built and shared by every request, because 0.1.x cannot shut down a
        // context's HTTP client and rate-limiter threads; the 3-per-second query limit is shared
        // too. The one-second timeouts make slow responses fail quickly into the catch branches
        // above.
        geoApiContext?.let { return it }
        val geoContext = GeoApiContext()
                .setQueryRateLimit(3)
                .setApiKey(context.getString(R.string.google_maps_key))
                .setConnectTimeout(1, TimeUnit.SECONDS)
                .setReadTimeout(1, TimeUnit.SECONDS)
                .setWriteTimeout(1, TimeUnit.SECONDS)
        // The system property alt.maps.base_url points the web-service calls at another server;
        // google-maps-services offers only a package-private setter for it.
        geoApiContext = System.getProperty("alt.maps.base_url")?.let { url ->
            GeoApiContext::class.java.getDeclaredMethod("setBaseUrlForTesting", String::class.java)
                .apply { isAccessible = true }.invoke(geoContext, url) as GeoApiContext
        } ?: geoContext
        // Later calls return the cached value whatever Context they pass, so the key and base URL
        // read on the first call hold for all requests.
        return geoApiContext
    }

    companion object {
        /**
         * Being in the companion object, this one value is reused by every MapUtil instance and
         * subclass; it stays null until the first getGeoContext call.
         */
        private var geoApiContext: GeoApiContext? = null
    }

    //-------------------------------------------------------------------------------------------

    // Private Support Fun
    private fun bitmapDescriptorFromVector(
            vectorResId: Int
    ): BitmapDescriptor? {
        // The drawable is rasterised at its intrinsic pixel size; setBounds must come before draw,
        // because a drawable's default bounds are empty and nothing would be painted.
        return try {
            val vectorDrawable = ContextCompat.getDrawable(context, vectorResId)
            vectorDrawable!!.setBounds(0, 0, vectorDrawable.intrinsicWidth, vectorDrawable.intrinsicHeight)
            val bitmap = Bitmap.createBitmap(
                    vectorDrawable.intrinsicWidth,
                    vectorDrawable.intrinsicHeight,
                    Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap)
            vectorDrawable.draw(canvas)
            BitmapDescriptorFactory.fromBitmap(bitmap)
        } catch (e : NullPointerException) {
            // A null drawable fails at the !! and lands here, and the icon becomes a 10 by 10
            // bitmap whose pixels start fully transparent, so the marker still exists but shows
            // nothing.
            e.printStackTrace()
            BitmapDescriptorFactory.fromBitmap(
                Bitmap.createBitmap(
                    10,
                    10,
                    Bitmap.Config.ARGB_8888
                )
            )
        }
    }

    open fun getStationWithText(number: Int): Bitmap? {
        val vectorDrawable = ContextCompat.getDrawable(context, R.drawable.ic_bus_station_location)
        // toBitmap already yields 50 by 70 pixels, so the scale keeps the size; the copy gives a
        // mutable ARGB_8888 bitmap, which a Canvas needs in order to draw on it.
        val bitmap = vectorDrawable!!.toBitmap(50, 70)
                .scale(50, 70, false).copy(Bitmap.Config.ARGB_8888, true)
        val canvas = Canvas(bitmap)
        val paint = Paint()
        paint.color = ContextCompat.getColor(context, R.color.black)
        paint.textSize = context.resources.getDimension(R.dimen.textSize)
        paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
        paint.textAlign = Paint.Align.CENTER
        // With centre alignment x marks the middle of the text: 50 / 2 = 25, minus half the
        // default stroke width of 0, gives 25.
        val xPos = (canvas.width / 2 - paint.strokeWidth / 2).toInt()
        // canvas.height / 4 is integer division, 70 / 4 = 17; if the dimension resolved to 30 px,
        // the baseline would be 17 + 10 + 10 = 37, in the upper half of the pin.
        val yPos = (canvas.height / 4 + paint.textSize / 3).toInt() + 10
        canvas.drawText(number.toString(), xPos.toFloat(), yPos.toFloat(), paint)
        return bitmap
    }

    /**
     * Same layout and numbers as getStationWithText, but on the app-colour pin, with the digits
     * still drawn in black.
     */
    open fun getStationWithTextAppColor(number: Int): Bitmap? {
        val vectorDrawable = ContextCompat.getDrawable(context, R.drawable.ic_bus_station_location_app_color)
        val bitmap = vectorDrawable!!.toBitmap(50, 70)
            .scale(50, 70, false).copy(Bitmap.Config.ARGB_8888, true)
        val canvas = Canvas(bitmap)
        val paint = Paint()
        paint.color = ContextCompat.getColor(context, R.color.black)
        paint.textSize = context.resources.getDimension(R.dimen.textSize)
        paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
        paint.textAlign = Paint.Align.CENTER
        val xPos = (canvas.width / 2 - paint.strokeWidth / 2).toInt()
        val yPos = (canvas.height / 4 + paint.textSize / 3).toInt() + 10
        canvas.drawText(number.toString(), xPos.toFloat(), yPos.toFloat(), paint)
        return bitmap
    }

    // convert degrees to radians
    private fun deg2rad(deg: Double): Double {
        return deg * Math.PI / 180.0
    }

    // convert radians to degrees
    private fun rad2deg(rad: Double): Double {
        return rad * 180.0 / Math.PI
    }
}
