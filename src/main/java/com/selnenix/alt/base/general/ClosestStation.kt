package com.selnenix.alt.base.general

import android.location.Location

import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.SphericalUtil
import com.selnenix.alt.base.general.utils.DateTimeUtils
import com.selnenix.alt.navigation.shuttles.ShuttlesFragment
import com.selnenix.alt.retrofit.model.RideWithDetail
import com.selnenix.alt.retrofit.model.Station

import hirondelle.date4j.DateTime

import java.util.Collections
import java.util.TimeZone

import kotlin.math.pow
import kotlin.math.sqrt

class ClosestStation {

    /**
     * Walks the rides in order. A station found for an earlier ride is reused when the next ride
     * also lists it, so a fresh nearest-station search runs only when a ride does not contain the
     * previous pick.
     */
    fun closestRide(rides: List<RideWithDetail>?, currentLocation: Location, shuttlesFragment: ShuttlesFragment): Map<RideWithDetail, Station?> {
        val closestStationByRide: MutableMap<RideWithDetail, Station?> = HashMap()
        var rideClosestStation: Station? = null

        // Throws if rides is null.
        for(ride: RideWithDetail in rides!!){
            if(rideClosestStation != null && ride.stations.contains(rideClosestStation)){
                closestStationByRide[ride] = rideClosestStation
            }
            else {
                rideClosestStation = this.closestStation(
                    ride.stations,
                    currentLocation
                )
                closestStationByRide[ride] = rideClosestStation
            }
        }
        return closestStationByRide
    }

    /**
     * Tries stations nearest first. Each pass removes the station it rejects, so there is at most
     * one pass per distinct stationId, and the result is null when none qualifies. Stations
     * sharing a stationId collapse into one map entry.
     */
    fun closestStation(stations: List<Station>, currentLocation: Location): Station? {

        val stationsDistance: MutableMap<Int, Int> = HashMap()
        val stationsTimeToWalk: MutableMap<Int, Int?> = HashMap()
        var currentStation: Station? = null

        for (station: Station in stations) {
            stationsDistance[station.stationId] = distance(LatLng(currentLocation.latitude, currentLocation.longitude), LatLng(station.latitude, station.longitude))
            stationsTimeToWalk[station.stationId] = timeToWalk(distance(LatLng(currentLocation.latitude, currentLocation.longitude), LatLng(station.latitude, station.longitude)))
        }
        while (stationsDistance.size > 0) {

            val minValue = Collections.min(stationsDistance.values)

            var stationId = 0

            // On a distance tie, the last matching entry in HashMap order wins, not the first in
            // list order.
            for (entry in stationsDistance.entries)
                if (entry.value == minValue)
                    stationId = entry.key

            for (station in stations) {
                if (station.stationId == stationId) {
                    currentStation = station
                }
            }

            // The date4j plus arguments are years, months, days, hours, minutes, seconds and
            // nanos, so the walk time, in seconds, is added in the seconds position.
            val timeLeftToArriveTheStation = DateTime.now(TimeZone.getDefault()).plus(0, 0, 0, 0, 0, stationsTimeToWalk[stationId], 0,
                DateTime.DayOverflow.FirstDay)


            // A station is accepted when its parsed arrival time is later than now plus the
            // walk. Otherwise the next nearest is tried.
            if (timeLeftToArriveTheStation.lt(DateTimeUtils().convertStringToDateTime(currentStation?.arrivalTime)))
                return currentStation
            else {
                stationsDistance.remove(stationId)
                stationsTimeToWalk.remove(stationId)
            }
        }
        return null
    }

    fun distance(from: LatLng, to: LatLng): Int {
        return SphericalUtil.computeDistanceBetween(from, to).toInt()
    }

    /**
     * Seconds to walk the distance at 4 km/h (4 / 3.6, about 1.11 m/s): 500 m gives 450.
     */
    fun timeToWalk(distance: Int): Int {
        // Walking speed of 4 km/h in metres per second; the seconds are truncated
        return (distance / (4 / 3.6)).toInt()
    }

    /**
     * Returns the ride with the earliest start strictly after now. Returns null when the list is
     * null or empty, or when every start has passed.
     */
    fun getClosestRide(rides: List<RideWithDetail>?): RideWithDetail? {
        if (rides == null || rides.isEmpty()) {
            return null
        }
        val now = DateTime.now(TimeZone.getDefault())
        val closestRide: MutableMap<RideWithDetail, DateTime?> = HashMap()

        // Iterate over all rides and add them to the closestRide map with their start time
        for (ride in rides) {
            closestRide[ride] = DateTimeUtils().convertStringToDateTime(ride.startTime)
        }

        // While there are rides in the map, get the minimum time,
        // and return the corresponding ride that has not yet started
        while (closestRide.size > 0) {
            val minDateTime = Collections.min(closestRide.values)


            if (minDateTime != null && minDateTime.gt(now)) {
                for (entry in closestRide.entries) {
                    if (entry.value == minDateTime) {
                        return entry.key
                    }
                }
            }
            // Every ride sharing the rejected minimum is removed at once, so equal start times
            // drop together and the map always shrinks.
            closestRide.entries.removeAll { it.value == minDateTime }
        }
        return null
    }

    /**
     * Uses the flat approximation below rather than SphericalUtil. Stations are tried nearest
     * first, and the result is null when none has an arrival time still to come.
     */
    fun getClosestStation(currentLocation: Location, stations: List<Station>): Station? {
        val closestStationsDistance: MutableMap<Int, Int> = HashMap()
        var currentStation: Station? = null

        for (station: Station in stations) {
            closestStationsDistance[station.stationId] = calculateDistanceInMeters(
                currentLocation.latitude,
                currentLocation.longitude,
                station.latitude,
                station.longitude
            )
        }
        while (closestStationsDistance.size > 0) {
            val minValue: Int? = Collections.min(closestStationsDistance.values)
            var stationId = 0
            for ((key, value) in closestStationsDistance) {
                if (value == minValue) {
                    stationId = key
                }
            }
            for (station: Station in stations) {
                if (station.stationId == stationId) {
                    currentStation = station
                }
            }

            if (currentStation != null && DateTime.now(TimeZone.getDefault()).lt(DateTimeUtils().convertStringToDateTime(currentStation.arrivalTime)))
                return currentStation
            else {
                closestStationsDistance.remove(stationId)
            }
        }
        return null
    }

    /**
     * Scales both degree differences by per-degree lengths taken at lat1 and treats them as flat
     * axes, truncating to whole metres. At lat1 = 0, a 0.001° latitude step gives about 110 m.
     */
    private fun calculateDistanceInMeters(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Int {

        val dx = (lat1 - lat2) * distPerLat(lat1)
        val dy = (lon1 - lon2) * distPerLng(lat1)

        return sqrt(dx * dx + dy * dy).toInt()
    }

    private fun distPerLng(lat: Double): Double {
        return 0.0003121092 * lat.pow(4) +
                0.0101182384 * lat.pow(3) -
                17.2385140059 * lat * lat +
                5.5485277537 * lat +
                111301.967182595
    }

    private fun distPerLat(lat: Double): Double {
        return -0.000000487305676 * lat.pow(4) +
                -0.0033668574 * lat.pow(3) +
                0.4601181791 * lat * lat +
                -1.4558127346 * lat +
                110579.25662316
    }
}
