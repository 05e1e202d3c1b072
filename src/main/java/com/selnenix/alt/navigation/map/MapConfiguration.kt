/*
 * Draws and manages route overlays on a GoogleMap: markers for the user's position, a monitored
 * point, bus stations and e-scooters, plus polylines for a full route, a walking path and a route
 * segment. Station and scooter markers share the markers list, while the other overlays each sit
 * in their own field. Each group is removed through the clear methods. Anything that needs the
 * user's position asks LocationService for a one-shot last location, and the marker or camera work
 * then happens inside that asynchronous callback. allRouteWay clears the map before drawing, so it
 * is the natural first call; way and walkingWay then add onto what it drew.
 */
package com.selnenix.alt.navigation.map

import android.content.Context
import android.location.Location
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Dash
import com.google.android.gms.maps.model.Dot
import com.google.android.gms.maps.model.Gap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.PatternItem
import com.google.android.gms.maps.model.Polyline
import com.selnenix.alt.navigation.model.StationDetail
import com.selnenix.alt.navigation.navigation_activity.NavigationActivity
import com.selnenix.alt.retrofit.model.BusStation
import com.selnenix.alt.retrofit.model.Station
import com.selnenix.alt.retrofit.model.WayPoint
import java.util.Arrays

/**
 * Wraps one GoogleMap and places overlays on it using the marker, polyline and camera helpers
 * inherited from MapUtil.
 */
class MapConfiguration(context: Context, map: GoogleMap) : MapUtil(context) {
    /**
     * Shared source of one-shot location lookups. Every method that needs the user's position goes
     * through it, except stationDetails.
     */
    private val locationService = LocationService().getInstance()
    private lateinit var context: Context
    private lateinit var map: GoogleMap
    private var mapConfiguration: MapConfiguration? = null
    private var monitoredMarker: Marker? = null
    private var wayPolyline: Polyline? = null
    private var walkingPolyline: Polyline? = null
    /**
     * Holds every station and scooter marker so that clearAllMarkers can remove them together. The
     * current-location and monitored markers are kept apart in their own fields.
     */
    private var markers: ArrayList<Marker> = arrayListOf()
    private var allPolyline: Polyline? = null
    private var currentLocationMarker: Marker? = null

    /**
     * Dash and gap lengths are in pixels, which is the unit the Maps Dash and Gap pattern items
     * take.
     */
    val PATTERN_DASH_LENGTH_PX = 10
    val PATTERN_GAP_LENGTH_PX = 10

    val DOT: PatternItem = Dot()
    val DASH: PatternItem? = Dash(PATTERN_DASH_LENGTH_PX.toFloat())
    val GAP: PatternItem? = Gap(PATTERN_GAP_LENGTH_PX.toFloat())
    /**
     * The pattern starts with a 10 px gap, then a 10 px dash, and repeats. walkingWay applies it
     * to the walking polyline.
     */
    val PATTERN_POLYGON_ALPHA: List<PatternItem?> = Arrays.asList(GAP, DASH)

    /**
     * Copies the constructor arguments into the lateinit fields that the rest of the class reads.
     */
    init {
        this.context = context
        this.map = map
    }

    fun getMap(): GoogleMap {
        return map
    }

    fun getInstance(context: Context, map: GoogleMap): MapConfiguration {
        return mapConfiguration ?: MapConfiguration(context, map)
    }

    /**
     * Removes the previous current-location marker before adding the new one, so at most one such
     * marker is tracked. The update happens later, when the location callback fires.
     */
    fun showMyLocation() {
        locationService.getUserLastLocationOnce(context,
            object : iOnFinishGetLocationListener {
                override fun onFinishGetLocation(location: Location?) {
                    // Without a location the current marker stays as it is.
                    if (location == null) return
                    currentLocationMarker?.remove()
                    currentLocationMarker =
                        map.addMarker(
                            currentLocationMarker(
                                LatLng(
                                    location.latitude,
                                    location.longitude
                                )
                            )
                        )
                }
            }
        )
    }

    /**
     * Synchronous variant for a caller that already holds a location. A null location leaves the
     * existing marker untouched.
     */
    fun showMyLocation(location: Location?) {
        if (location != null) {
            currentLocationMarker?.remove()
            currentLocationMarker =
                map.addMarker(currentLocationMarker(LatLng(location.latitude, location.longitude)))
        }
    }

    /**
     * Replaces any earlier monitored marker, so only the latest coordinates are shown.
     */
    fun showMonitoredMarker(lat: Double, lng: Double) {
        monitoredMarker?.remove()
        monitoredMarker = map.addMarker(monitoredMarker(LatLng(lat, lng)))
    }

    fun animateCameraToMyLocation(zoom: Float) {
        locationService.getUserLastLocationOnce(context,
            object : iOnFinishGetLocationListener {
                override fun onFinishGetLocation(location: Location?) {
                    // Without a location the camera stays where it is.
                    cameraToLocation(location ?: return, map, zoom)
                }
            }
        )
    }

    /**
     * The location must be non-null. A null value throws NullPointerException at the !! operator.
     */
    fun animateCamera(location: Location?, zoom: Float) {
        cameraToLocation(location!!, map, zoom)
    }

    /**
     * Frames the camera around all given stations plus the user's position. The bounds are only
     * built inside the callback.
     */
    fun defaultCamera(busStations: ArrayList<BusStation>) {
        val builder = LatLngBounds.Builder()
        for (busStation in busStations) {
            val latLng = LatLng(busStation.latitude, busStation.longitude)
            builder.include(latLng)
        }
        locationService.getUserLastLocationOnce(context,
            object : iOnFinishGetLocationListener {
                override fun onFinishGetLocation(location: Location?) {
                    // A null location returns before build, so the camera does not move even when
                    // stations were included. An empty station list with a known location gives
                    // bounds around that single point.
                    if (location == null) return
                    builder.include(LatLng(location.latitude, location.longitude))
                    val bounds = builder.build()
                    cameraToListOfLocation(bounds, map)
                }
            }
        )
    }

    /**
     * LatLngBounds.Builder.build() needs at least one included point, so an empty list with
     * withCurrentLocation false leaves the camera where it is.
     */
    fun setCamera(points: List<LatLng>, withCurrentLocation: Boolean) {
        val builder = LatLngBounds.Builder()
        for (point in points) {
            builder.include(LatLng(point.latitude, point.longitude))
        }
        // When the current location is used, build runs in the callback. An empty point list still
        // works once a location arrives, and a null location leaves the camera alone.
        if (withCurrentLocation) {
            locationService.getUserLastLocationOnce(context, object : iOnFinishGetLocationListener {
                override fun onFinishGetLocation(location: Location?) {
                    if (location == null) return
                    builder.include(LatLng(location.latitude, location.longitude))
                    val bounds = builder.build()
                    cameraToListOfLocation(bounds, map)
                }
            })
        } else if (points.isNotEmpty()) {
            // With no points there are no bounds, and the camera stays where it is.
            val bounds = builder.build()
            cameraToListOfLocation(bounds, map)
        }
    }

    /**
     * The name must be non-null, or the !! throws. Both branches add the marker to markers, so
     * clearAllMarkers removes it.
     */
    fun showBusStation(busStation: BusStation, inAppColor: Boolean) {
        if (inAppColor) {
            val marker = map.addMarker(
                stationMarkerInAppColor(
                    LatLng(
                        busStation.latitude,
                        busStation.longitude
                    ),
                    busStation.name!!
                )
            )
            // Only the in-app-colour marker opens its info window right away. Plain station
            // markers stay closed until tapped.
            marker.showInfoWindow()
            markers.add(marker)
        } else {
            markers.add(
                map.addMarker(
                    stationMarker(
                        LatLng(busStation.latitude, busStation.longitude),
                        busStation.name!!
                    )
                )
            )
        }
    }

    /**
     * The tag string is stored on the marker so it can be read back from the Marker object later.
     */
    fun addEScootersMarker(latLng: LatLng, resId: Int, tag: String) {
        val marker = map.addMarker(eScooterMarker(latLng, resId))
        marker.tag = tag
        markers.add(marker)
    }

    fun clearAllMarkers() {
        for (marker in markers) {
            marker.remove()
        }
        // Removing a marker from the map does not take it out of the list, so the list is replaced
        // with an empty one.
        markers = arrayListOf()
        // The monitored marker goes too, but the current-location marker is left on the map.
        clearMonitoredMarker()
    }

    fun clearMonitoredMarker() {
        monitoredMarker?.remove()
    }

    fun clearPolyline() {
        allPolyline?.remove()
        walkingPolyline?.remove()
        wayPolyline?.remove()
    }

    /**
     * Clears markers and polylines, draws the whole route as one polyline, marks every station,
     * and then fits the camera to the stations. A NullPointerException anywhere is printed and
     * swallowed, and whatever was drawn before it stays on the map.
     */
    fun allRouteWay(
        wayPoints: MutableList<WayPoint>?,
        stations: MutableList<Station>?,
        fromStation: String?,
        toStation: String?
    ) {
        clearAllMarkers()
        clearMonitoredMarker()
        clearPolyline()
        try {
            if (wayPoints != null) {
                var wayRoute = ArrayList<LatLng>()
                // Route requests are made for groups of at most 25 way points
                val wayPointsGroup = wayPoints.chunked(25)
                for (index in 0 until wayPointsGroup.size) {
                    wayRoute.addAll(getWayRoute(context, wayPointsGroup[index]))
                }
                val polyline = drawPolyline(
                    context = context,
                    wayRoute = wayRoute
                )
                allPolyline = map.addPolyline(polyline)
            }
            val latLng = ArrayList<LatLng>()
            if (stations != null) {
                for (station in stations) {
                    // Checked before fromStation, so a station whose name matches both gets the
                    // in-app-colour marker. Stations matching neither become dot markers.
                    if (station.name == toStation) {
                        markers.add(
                            map.addMarker(
                                stationMarkerInAppColor(
                                    LatLng(station.latitude, station.longitude),
                                    station.name
                                )
                            )
                        )
                        latLng.add(LatLng(station.latitude, station.longitude))
                    } else if (station.name == fromStation) {
                        markers.add(
                            map.addMarker(
                                stationMarker(
                                    LatLng(station.latitude, station.longitude),
                                    station.name
                                )
                            )
                        )
                        latLng.add(LatLng(station.latitude, station.longitude))
                    } else {
                        markers.add(
                            map.addMarker(
                                stationDotMarker(
                                    LatLng(station.latitude, station.longitude),
                                    station.name
                                )
                            )
                        )
                        latLng.add(LatLng(station.latitude, station.longitude))
                    }
                }
            }
            // Frames only the station positions and leaves out the user's location. With null or
            // empty stations, latLng is empty and setCamera leaves the camera in place.
            setCamera(latLng, false)
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
    }

    /**
     * A null list draws nothing. The new polyline is stored in walkingPolyline for clearPolyline.
     */
    fun walkingWay(wayPoints: List<LatLng>?) {
        try {
            if (wayPoints != null) {
                val polyline = drawPolylineWalkingWay(context = context, wayPoints)
                polyline.apply { pattern(PATTERN_POLYGON_ALPHA) }
                walkingPolyline = map.addPolyline(polyline)
            }
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
    }

    /**
     * Highlights the stretch between closestStationName and chooseStationName. It adds markers and
     * a segment polyline on top of what is already shown, without clearing first.
     */
    fun way(
        stations: MutableList<Station>?,
        chooseStationName: String?,
        closestStationName: String?
    ) {
        try {
            var lastPointIndex = -1
            var firstPointIndex = -1
            var firstPointReach = false
            var lastPointReach = false
            var wayPointsList = arrayListOf <WayPoint> ()
            if (stations != null) {
                for (i in 0 until stations.size) {
                    // Only the first station with each name is taken. For stations A,B,C,D,E with
                    // closest B and chosen E, firstPointIndex is 1 and lastPointIndex is 4.
                    if (stations[i].name == chooseStationName && lastPointIndex == -1) {
                        lastPointIndex = i
                    }
                    if (stations[i].name == closestStationName && firstPointIndex == -1) {
                        firstPointIndex = i
                    }
                }
                // Stations strictly between the two end points are drawn as dots,
                // the end points themselves get full markers
                for (i in 0 until stations.size) {
                    // The two names may appear in either order along the list. Both branches pick
                    // the indexes strictly between them, for example 2 and 3 in the A–E case. If
                    // chooseStationName is absent, lastPointIndex stays -1 and every station
                    // before the closest one becomes a dot.
                    if (firstPointIndex > lastPointIndex) {
                        if (i > lastPointIndex && i < firstPointIndex) {
                            wayPointsList.add(
                                WayPoint(
                                    stations[i].latitude,
                                    stations[i].longitude,
                                    true
                                )
                            )
                            markers.add(
                                map.addMarker(
                                    stationDotMarkerAppColor(
                                        LatLng(stations[i].latitude, stations[i].longitude),
                                        stations[i].name
                                    )
                                )
                            )
                        }
                    } else {
                        if (i > firstPointIndex && i < lastPointIndex) {
                            wayPointsList.add(
                                WayPoint(
                                    stations[i].latitude,
                                    stations[i].longitude,
                                    true
                                )
                            )
                            markers.add(
                                map.addMarker(
                                    stationDotMarkerAppColor(
                                        LatLng(stations[i].latitude, stations[i].longitude),
                                        stations[i].name
                                    )
                                )
                            )
                        }
                    }
                    // The flags make sure each end point is added once, even if its name repeats
                    // later. Since i runs in list order, way points follow station order rather
                    // than travel direction. In the A–E case they are B, C, D, E.
                    if (!firstPointReach && stations[i].name == closestStationName) {
                        firstPointReach = true
                        wayPointsList.add(
                            WayPoint(
                                stations[i].latitude,
                                stations[i].longitude,
                                true
                            )
                        )
                        markers.add(
                            map.addMarker(
                                stationMarker(
                                    LatLng(stations[i].latitude, stations[i].longitude),
                                    stations[i].name
                                )
                            )
                        )
                    }
                    if (!lastPointReach && stations[i].name == chooseStationName) {
                        lastPointReach = true
                        wayPointsList.add(
                            WayPoint(
                                stations[i].latitude,
                                stations[i].longitude,
                                true
                            )
                        )
                        markers.add(
                            map.addMarker(
                                stationMarkerInAppColor(
                                    LatLng(stations[i].latitude, stations[i].longitude),
                                    stations[i].name
                                )
                            )
                        )
                    }
                }
                val wayRoute = ArrayList<LatLng>()
                // All way points go to getWayRoute in one call, without the 25-point grouping that
                // allRouteWay uses.
                wayRoute.addAll(getWayRoute(context, wayPointsList))
                val polyline = drawPolylineWay(
                    context = context,
                    wayRoute = wayRoute
                )
                wayPolyline = map.addPolyline(polyline)
            }
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
    }

    /**
     * Asks for the user's location with the activity as context. It then computes, for each bus
     * station, the way from that location with getWayToClosestStation. Null results are dropped
     * and the list is assigned to activity.busStationDetails. If the location or the station list
     * is null, nothing is assigned.
     */
    fun stationDetails(activity: NavigationActivity, busStations: ArrayList<BusStation>?) {
        val busStationsDetails: ArrayList<StationDetail?> = arrayListOf()
        LocationService().getInstance()
            .getUserLastLocationOnce(activity, object : iOnFinishGetLocationListener {
                override fun onFinishGetLocation(location: Location?) {
                    if (location == null) return
                    if (busStations == null) return
                    busStations.forEach { busStation ->
                        busStationsDetails.add(
                            getWayToClosestStation(
                                context = context,
                                busStation = busStation,
                                currentLocation = location
                            )
                        )
                    }
                    activity.busStationDetails = busStationsDetails.filterNotNull()
                }
            })
    }
}
