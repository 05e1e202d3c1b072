/*
 * Decides, once per construction, whether to show an upcoming-stop notification for a ride. The
 * init block finds the nearest station to the device that is more than 200 m away and still due in
 * the future. It then checks that the car is within 700 m of that station, and notifies only when
 * arrival is at most two minutes off. The station field is set by that search and read by the
 * later distance and time checks, so those must run after it.
 */
package com.selnenix.alt.navigation.map

import android.content.Context
import android.location.Location
import com.selnenix.alt.base.general.SPManager
import com.selnenix.alt.base.general.notification.ShiftNotifications
import com.selnenix.alt.base.general.utils.DateTimeUtils
import com.selnenix.alt.navigation.map.signal_r.SignalRMonitoredPath
import com.selnenix.alt.retrofit.model.RideWithDetail
import com.selnenix.alt.retrofit.model.Station
import hirondelle.date4j.DateTime
import java.util.Collections
import java.util.TimeZone
import java.util.concurrent.TimeUnit

class CompleteLocationNotification(context: Context, currentLocation: Location?,carLocation: SignalRMonitoredPath?, rideWithDetail: RideWithDetail?) {

    private var shiftNotifications: ShiftNotifications? = null
    private var spManager: SPManager? = null
    private var currentLocation: Location? = null
    private var carLocation: SignalRMonitoredPath? = null
    private var station: Station? = null

    init {
        shiftNotifications = ShiftNotifications(context)
        spManager = SPManager(context)
        this.currentLocation = currentLocation
        this.carLocation = carLocation

        if (this.currentLocation != null && this.carLocation != null && rideWithDetail != null) {
            // spManager was assigned just above, so this effectively skips all work when the
            // stored notification id equals this ride's id.
            if (spManager == null || spManager!!.notificationId != rideWithDetail.rideId) {
                station = getClosestStation(rideWithDetail.stations)
                if (station != null && isStationNearCar()) {
                    val minutesToStation = minutesUntilArrival()
                    // minutesToStation is truncated whole minutes, so an arrival 179 s away gives
                    // 2 and passes, while 180 s gives 3 and does not.
                    if (minutesToStation <= 2) {
                        shiftNotifications?.showNotification(
                            rideWithDetail.rideId,
                            rideWithDetail.routeNumber,
                            rideWithDetail.routeName,
                            station!!.name,
                            minutesToStation)
                    }
                }
            }
        }
    }

    private fun isStationNearCar(): Boolean {
        val result = calculateDistanceInMeters(
            carLocation!!.latitude,
            carLocation!!.longitude,
            station!!.latitude,
            station!!.longitude)
        return result <= 700
    }

    private fun getClosestStation(stations: List<Station>): Station? {
        // Maps station id to distance from the device; a repeated id keeps only the last station's
        // distance, matching the lastOrNull lookup below.
        val locationList = HashMap<Int?, Int>()
        stations.forEach {
            locationList[it.stationId] = calculateDistanceInMeters(currentLocation!!.latitude, currentLocation!!.longitude, it.latitude, it.longitude)
        }

        // Each pass removes or returns the current nearest entry, so there is at most one pass per
        // distinct id; for distances 150, 450 and 900 m, 150 is dropped and the 450 m station is
        // returned if its arrival time is still ahead.
        while (locationList.size > 0) {
            var minDistance:Int? = null
            var minDistanceId:Int? = null
            minDistance = (Collections.min(locationList.values))

            // On a tie, the last matching key in the map's iteration order wins.
            locationList.forEach { (key, value) ->
                if (minDistance != null && value == minDistance) {
                    minDistanceId = key
                }
            }
            // Stations within 200 meters are skipped
            if (minDistance!! <= 200) {
                locationList.remove(minDistanceId)
            }
            else {
                val closestStop = stations.lastOrNull { candidate -> candidate.stationId == minDistanceId }
                // A station whose arrival time is now or already past is discarded, and the next
                // nearest one is tried.
                if (closestStop != null && DateTime.now(TimeZone.getDefault()).lt(DateTimeUtils().convertStringToDateTime(closestStop!!.arrivalTime))) {
                    return closestStop
                }
                else {
                    locationList.remove(minDistanceId)
                }
            }
        }
        return null
    }

    private fun minutesUntilArrival(): Int {
        var minutes = -1
        if (station != null) {
            var stationArrivalTime = DateTimeUtils().convertStringToDateTime(station!!.arrivalTime)
            var nowTime = DateTime.now(TimeZone.getDefault())
            var millisUntilArrival = (stationArrivalTime?.getMilliseconds(TimeZone.getDefault())?.minus(nowTime?.getMilliseconds(TimeZone.getDefault())!!))!!
            var wholeMinutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilArrival)
            minutes = convertNumber(wholeMinutes)
        }
        return minutes
    }

    //Meters
    private fun calculateDistanceInMeters(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Int {


        // Both offsets use scale factors evaluated at lat1; at the equator these are about 110579
        // m per degree of latitude and 111302 m per degree of longitude, so a 0.001 degree
        // latitude gap gives 110 m after truncation to Int.
        val d1: Double = (lat1 - lat2) * distPerLat(lat1)
        val d2: Double = (lng1 - lng2) * distPerLng(lat1)

        return Math.sqrt(d1 * d1 + d2 * d2).toInt()
    }

    private fun distPerLng(lat: Double): Double { // approximate meters per degree of longitude at the given latitude
        return 0.0003121092 * Math.pow(lat, 4.0) + 0.0101182384 * Math.pow(lat, 3.0) - 17.2385140059 * lat * lat + 5.5485277537 * lat + 111301.967182595
    }

    private fun distPerLat(lat: Double): Double { // approximate meters per degree of latitude at the given latitude
        return -0.000000487305676 * Math.pow(lat, 4.0) - 0.0033668574 * Math.pow(lat, 3.0) + 0.4601181791 * lat * lat - 1.4558127346 * lat + 110579.25662316
    }

    private fun convertNumber(number: Long): Int {
        var minutes = number.toInt()
        if (((number - minutes) * 10) >= 5) {
            minutes += 1
        }

        return minutes
    }
}
