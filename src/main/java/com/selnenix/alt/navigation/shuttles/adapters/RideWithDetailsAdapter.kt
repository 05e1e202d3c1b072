/*
 * Lists shuttle rides in a RecyclerView and works out, for each ride, its nearest stop that the
 * bus has not yet reached. Distances from the stored current location use the same polynomial
 * flat-earth estimate as RideDetailAdapter. Binding computes the closest station into a shared
 * field, and the helpers format the arrival time at the chosen destination and distances in
 * kilometres.
 */
package com.selnenix.alt.navigation.shuttles.adapters

import android.location.Location
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selnenix.alt.R
import com.selnenix.alt.base.general.utils.DateTimeUtils
import com.selnenix.alt.navigation.shuttles.adapters.viewHolder.RideViewHolder
import com.selnenix.alt.retrofit.model.RideWithDetail
import com.selnenix.alt.retrofit.model.Station
import hirondelle.date4j.DateTime
import java.util.Collections
import java.util.TimeZone
import kotlin.math.pow
import kotlin.math.sqrt

class RideWithDetailsAdapter(
    private var rides: List<RideWithDetail>,
    currentLocation: Location,
    private var stationName: String,
    private var clickListener: (Int,Int) -> View.OnClickListener,
    private var detailClickListener: (Int) -> View.OnClickListener
): RecyclerView.Adapter<RideViewHolder>() {

    /**
     * Shared across rows, so after a bind it holds the result for the last-bound position only.
     */
    private var closestStation: Station? = null
    private var currentLocation: Location? = currentLocation
    private var selectRide = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RideViewHolder {

        val itemView = LayoutInflater.from(parent.context).inflate(
            R.layout.layout_item_rout, parent, false)

        return RideViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: RideViewHolder, position: Int){

        // Recomputed on every bind, including when rows are recycled during scrolling.
        closestStation = getClosestStation(rides[position].stations)
    }

    override fun getItemCount(): Int {
        return rides.size
    }

    /**
     * Uses the first station whose name equals stationName; if none matches, only the prefix text
     * is returned.
     */
    private fun getArrivalDestinationTime(rideWithDetail: RideWithDetail): String {


        var estimatedArrivalTimeAtDestination = "Arrive destination at "

        for (station in rideWithDetail.stations) {

            if (station.name == stationName){

                estimatedArrivalTimeAtDestination += DateTimeUtils().getHourAndMinuteFromDateTime(
                    DateTimeUtils().convertStringToDateTime(station.arrivalTime))

                break
            }
        }

        return estimatedArrivalTimeAtDestination
    }

    /**
     * Requires currentLocation to be non-null. Stations sharing a stationId collapse to one map
     * entry, keeping the last distance.
     */
    private fun getClosestStation(stations: List<Station>):Station?{

        val distances = hashMapOf<Int, Int>()

        for (station in stations) {

            distances[station.stationId] = calculateDistanceInMeters(
                currentLocation!!.latitude,
                currentLocation!!.longitude,
                station.latitude,
                station.longitude
            )
        }

        // Try stations from nearest to farthest until one has not been passed yet
        while (distances.size > 0){

            // An empty input list skips this loop and returns null.
            val minDistance = Collections.min(distances.values)

            var id = 0

            // On a tie, the key seen last in HashMap iteration order wins.
            for ((key, value) in distances) {

                if (value == minDistance) {

                    id = key
                }
            }

            var station: Station? = null

            // Takes the last station with that id, matching the map's overwrite behaviour.
            for (s in stations) {

                if (s.stationId == id) {

                    station = s
                }
            }

            // Compares against the stop's arrival time in the default time zone. For example, with
            // distances {7: 300, 9: 120}, if stop 9 has already been reached it is removed and
            // stop 7 is tried next.
            if (station != null && DateTime.now(TimeZone.getDefault()).lt(DateTimeUtils().convertStringToDateTime(station.arrivalTime))) {

                return station

            } else{

                distances.remove(id)
            }
        }

        // This is reached when every stop has already been passed.
        return null
    }

    /**
     * For example, 1500 gives "1.50".
     */
    private fun distanceInKilometers(distance: Int): String {

        return String.format("%.2f", 0.001f * distance).replace(",", ".")
    }

    /**
     * Same flat-plane estimate as in RideDetailAdapter, truncated to whole metres.
     */
    private fun calculateDistanceInMeters(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Int {
        val dx = (lat1 - lat2) * distPerLat(lat1)
        val dy = (lng1 - lng2) * distPerLng(lat1)
        return sqrt(dx * dx + dy * dy).toInt()
    }

    private fun distPerLat(lat: Double): Double {
        return -4.87305676e-07 * lat.pow(4.0) - 0.0033668574 * lat.pow(3) +
                0.4601181791 * lat * lat - 1.4558127346 * lat + 110579.25662316
    }

    private fun distPerLng(lat: Double): Double {
        return 0.0003121092 * lat.pow(4) + 0.0101182384 * lat.pow(3) -
                17.2385140059 * lat * lat + 5.5485277537 * lat + 111301.967182595
    }
}
