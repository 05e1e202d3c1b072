/*
 * Supplies a pager with one RideFragment per entry in rides. For each ride it works out the pickup
 * time, the walking figures, the arrival time at the station held in activity.chooseStation, and
 * the minutes the trip takes. getItem fills the private fields step by step from the details map
 * and the ride's station list, then passes them, with the listeners, chooseRide and the adapter
 * itself, into the fragment. When details has no entry for the ride, only the arrival time and the
 * minutes from now until it are filled. getItemPosition makes the pager rebuild its fragments on
 * each data change, so getItem runs again with the current chooseRide and chooseStation.
 */
package com.selnenix.alt.navigation.shuttles.adapters

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter
import com.selnenix.alt.base.general.utils.DateTimeUtils
import com.selnenix.alt.navigation.model.StationDetail
import com.selnenix.alt.navigation.navigation_activity.NavigationActivity
import com.selnenix.alt.navigation.shuttles.fragments.RideFragment
import com.selnenix.alt.retrofit.model.RideWithDetail
import com.selnenix.alt.retrofit.model.Station
import hirondelle.date4j.DateTime
import java.util.TimeZone

class ViewPagerAdapter(fm: FragmentManager, private val activity : NavigationActivity, private val rides: List<RideWithDetail>?, private val details: HashMap<Int, HashMap<Station, StationDetail>>?,
                       private val clickRideListener: (rideId: Int, position: Int) -> View.OnClickListener,
                       private val clickListener: (
                       rideId: Int, leaveTime: DateTime?, leaveStationName: String?,
                       walkingDistance: Long?, walkingDirectDistance: Int, walkingTime: Long?, routeName: String?,
                       arrivalTimeToStation: DateTime?, stationName: String?
                   ) -> View.OnClickListener)
    : FragmentStatePagerAdapter(fm) {

    /**
     * Passed unchanged into every RideFragment this adapter creates; nothing else in the adapter
     * reads it.
     */
    var chooseRide: Int? = 0
    /**
     * getItem resets these fields first, so a field a call doesn't assign holds no value from the
     * previous position.
     */
    private var leaveTime : DateTime? = null
    private var arrivalTimeToStation : DateTime? = null
    /**
     * Minutes the trip takes, from getDateDiff plus walkingTime.
     */
    private var totalTimeInWay : Long = 0
    /**
     * Walking minutes; stays 0 when the walking distance is over 10000.
     */
    private var walkingTime : Long = 0
    private var walkingDistance : Long = 0
    private var walkingDirectDistance: Int = 0
    private var leaveStationName = ""
    /**
     * Read and written only through setDetailItemPosition and getDetailItemPosition; getItem does
     * not use it.
     */
    private var detailItemPosition = 0

    fun setDetailItemPosition(ridePosition: Int) {
        detailItemPosition = ridePosition
    }

    fun getDetailItemPosition(): Int? {
        return detailItemPosition
    }

    override fun getCount(): Int {
        return rides?.size ?: 0
    }

    override fun getItem(position: Int): Fragment {
        leaveTime = null; arrivalTimeToStation = null; totalTimeInWay = 0; walkingTime = 0
        walkingDistance = 0; walkingDirectDistance = 0; leaveStationName = ""
        // This branch needs both collections and a details entry keyed by this ride's id;
        // otherwise the else branch uses only the station list and the clock.
        if (details != null && rides != null && details[rides[position].rideId] != null) {
            //getting leaving time
            details[rides[position].rideId]!!.forEach {
                // Every map entry overwrites the same fields, so after the loop they hold the
                // values of the last entry the HashMap yields; the entry key's arrivalTime becomes
                // leaveTime.
                leaveTime = DateTimeUtils().convertStringToDateTime(it.key.arrivalTime)
                leaveStationName = it.key.name
                walkingDirectDistance = it.value.directDistance
                walkingDistance = it.value.walkingDistance
                // Above 10000 the walking time is dropped to 0, so it adds nothing to
                // totalTimeInWay.
                if (it.value.walkingDistance > 10000)
                    walkingTime = 0
                else
                    walkingTime = it.value.timeToWalk
            }
            //getting station we need to get to
            for (station in rides[position].stations) {
                // Matches by name against activity.chooseStation, which must be non-null here; the
                // first match wins, and with no match arrivalTimeToStation stays null.
                if(station.name == activity.chooseStation!!.name) {
                    arrivalTimeToStation = DateTimeUtils().convertStringToDateTime(station.arrivalTime)
                    break
                }
            }
            // is ride still live?
            if (arrivalTimeToStation?.lt(leaveTime) == true) {
                // Full ride length in minutes, from the first station's arrival to the last
                // station's arrival.
                val totalTimeOfRide = getDateDiff(DateTimeUtils().convertStringToDateTime(rides[position].stations[0].arrivalTime), DateTimeUtils().convertStringToDateTime(rides[position].stations[rides[position].stations.size - 1].arrivalTime))
                val restOfTime = getDateDiff(arrivalTimeToStation, leaveTime)
                // Example: a 60-minute ride with arrival 10:00 and leave 10:20 gives restOfTime
                // 20; with 5 walking minutes, totalTimeInWay is 60 - 20 + 5 = 45.
                totalTimeInWay = totalTimeOfRide - restOfTime + walkingTime
                // The fifth argument of plus is minutes, so the arrival moves forward by the full
                // ride length: 10:00 in the example becomes 11:00.
                arrivalTimeToStation = arrivalTimeToStation?.plus(0, 0, 0,0, totalTimeOfRide, 0, 0, DateTime.DayOverflow.FirstDay)
            } else {
                // Example: leave 10:05, arrival 10:30 and 7 walking minutes give 25 + 7 = 32.
                totalTimeInWay = getDateDiff(leaveTime, arrivalTimeToStation) + walkingTime
            }
        }else{
            rides?.let {
                for (station in it[position].stations) {
                    if(station.name == activity.chooseStation!!.name) {
                        arrivalTimeToStation = DateTimeUtils().convertStringToDateTime(station.arrivalTime)
                        break
                    }
                }
                // Minutes from now until the arrival; 0 when no station matched.
                totalTimeInWay = getDateDiff(DateTime.now(TimeZone.getDefault()), arrivalTimeToStation).toLong()
            }

        }
        // Hands over the computed fields, the adapter itself and both listener factories;
        // chooseStation must again be non-null.
        return RideFragment(rides!![position].rideId, position, leaveTime, leaveStationName, walkingTime, walkingDirectDistance, walkingDistance, rides[position].routeName, arrivalTimeToStation, totalTimeInWay, activity.chooseStation!!.name, chooseRide, this@ViewPagerAdapter, clickRideListener, clickListener)
    }

    /**
     * Returns whole minutes from firstDate to secondDate, both read in the default time zone, with
     * partial minutes truncated toward zero; 0 if either date is null. Example: 10:00 to 10:25:40
     * gives 25, and 10:25 to 10:00 gives -25.
     */
    private fun getDateDiff(firstDate: DateTime?, secondDate: DateTime?): Int {
        return if(firstDate != null && secondDate != null)
            ((-(firstDate.getMilliseconds(TimeZone.getDefault()) - secondDate.getMilliseconds(TimeZone.getDefault())) / 1000) / 60).toInt()
        else
            0
    }

    /**
     * POSITION_NONE marks every existing page as stale, so after notifyDataSetChanged all pages
     * are recreated through getItem.
     */
    override fun getItemPosition(`object`: Any): Int {
        return PagerAdapter.POSITION_NONE
    }
}
