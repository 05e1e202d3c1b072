/*
 * A Fragment that shows one shuttle ride option as a page of a ViewPagerAdapter. onCreateView
 * inflates the layout, looks up the text views, fills them from the constructor values, and
 * highlights the card when its position equals the adapter's chooseRide. Tapping the card stores
 * this position as the adapter's choice and then calls clickRideListener. Tapping the details view
 * records the position with the adapter and passes the ride's fields to clickListener.
 * changeBackground lets the adapter switch the highlight after the view exists.
 */
package com.selnenix.alt.navigation.shuttles.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.selnenix.alt.R
import com.selnenix.alt.base.general.utils.DateTimeUtils
import com.selnenix.alt.navigation.shuttles.adapters.ViewPagerAdapter
import hirondelle.date4j.DateTime

/**
 * Both listener parameters are factories: a fresh View.OnClickListener is built from the current
 * values on every tap and invoked right away.
 */
class RideFragment(private var rideId: Int,
                   private var position: Int,
                   private val leaveTime: DateTime?,
                   private val leaveStationName: String?,
                   private val walkingTime: Long?,
                   private val walkingDirectDistance: Int,
                   private val walkingDistance: Long?,
                   private val shuttleName: String?,
                   private val arrivalTimeToStation: DateTime?,
                   private val totalTimeInWay: Long?,
                   private val toStationName: String?,
                   private val chooseRideId: Int?,
                   private val adapter: ViewPagerAdapter?,
                   private val clickRideListener: (Int, Int) -> View.OnClickListener,
                   private val clickListener: (Int, DateTime?, String?, Long?, Int, Long?, String?, DateTime?, String?) -> View.OnClickListener
) : Fragment() {

    // The system re-creates a saved page through this constructor, as a page with no ride.
    constructor() : this(0, -1, null, null, 0, 0, 0, null, null, 0, null, null, null,
        { _, _ -> View.OnClickListener { } }, { _, _, _, _, _, _, _, _, _ -> View.OnClickListener { } })

    /**
     * These views stay null until onCreateView runs, which is why every setter below checks them
     * first.
     */
    private var leaveStation: TextView? = null
    private var walkTime: TextView? = null
    private var walkStation: TextView? = null
    private var arrivalTime: TextView? = null
    private var totalTime: TextView? = null
    private var details: TextView? = null
    private var mainLayout: ConstraintLayout? = null

    /**
     * When mainLayout is still null, the safe-call assignment skips its right side, so
     * requireContext is not reached and nothing happens.
     */
    fun changeBackground(isChoose: Boolean) {
        if (isChoose) {
            mainLayout?.background = requireContext().resources.getDrawable(R.drawable.item_rout_select)
        } else {
            mainLayout?.background = requireContext().resources.getDrawable(R.drawable.item_rout_selector)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_ride, container, false)

        mainLayout = root.findViewById(R.id.route_item)

        // The no-argument constructor gives position -1, and a null adapter makes the comparison
        // false, so both of those cases get the unselected background.
        if (position == adapter?.chooseRide) {
            mainLayout?.background = requireContext().resources.getDrawable(R.drawable.item_rout_select)
        } else {
            mainLayout?.background = requireContext().resources.getDrawable(R.drawable.item_rout_selector)
        }

        mainLayout?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The adapter's choice is updated before the listener runs, so the listener
                // already sees this ride as chosen.
                adapter?.chooseRide = position
                clickRideListener(rideId, position).onClick(view)
            }
        })

        // initElement must run before the setters below; otherwise every view field is null and
        // each setter silently does nothing.
        initElement(root)

        details()
        setLeaveStation()
        setWalkTime()
        setStationToWalk()
        setArrivalTime()
        setTotalTime()

        return root
    }

    private fun initElement(root: View?) {
        root?.let {
            this.leaveStation = root.findViewById(R.id.tv_leave_station)

            this.walkTime = root.findViewById(R.id.tv_walk_time)
            this.walkStation = root.findViewById(R.id.tv_station)

            this.arrivalTime = root.findViewById(R.id.tv_time_arrive)
            this.totalTime = root.findViewById(R.id.tv_total_time)
            this.details = root.findViewById(R.id.details)
        }
    }

    private fun details() {
        details?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                adapter?.setDetailItemPosition(position)
                // The values are passed in the order the clickListener type declares:
                // walkingDistance (Long?) comes before walkingDirectDistance (Int).
                clickListener(rideId, leaveTime, leaveStationName, walkingDistance, walkingDirectDistance,
                        walkingTime, shuttleName, arrivalTimeToStation, toStationName).onClick(view)
            }
        })
    }

    private fun setLeaveStation() {
        if (leaveStation != null) {
            // The format uses the default locale, and a null station name prints as "null".
            leaveStation!!.text = String.format("Leaves at %s from %s",
                    DateTimeUtils().getHourAndMinuteFromDateTime(leaveTime), leaveStationName)
        }
    }

    private fun setWalkTime() {
        // A null walkingTime throws here once the view exists. A zero value clears the text
        // instead of showing "00 min".
        if (walkTime != null && walkingTime!!.toInt() != 0) {
            walkTime!!.text = if (walkingTime > 59) {
                val pattern: String
                val hr = walkingTime / 60
                val min = walkingTime % 60
                pattern = if (min < 10) {
                    "%s hrs 0%s min"
                } else {
                    "%s hrs %s min"
                }
                // For example, 65 gives hr 1 and min 5, so the pattern with the padded minute
                // yields "1 hrs 05 min"; 130 gives "2 hrs 10 min".
                String.format(pattern, hr.toInt(), min.toInt())
            } else {
                // Values under an hour are padded to two digits, so 7 shows as "07 min" and 42
                // shows as "42 min".
                if (walkingTime < 10) {
                    "0%s min"
                } else {
                    "%s min"
                }.format(walkingTime.toInt())
            }
        } else if (walkTime != null) {
            walkTime!!.text = ""
        }
    }

    private fun setStationToWalk() {
        if (walkStation != null) {
            walkStation!!.text = shuttleName
        }
    }

    private fun setArrivalTime() {
        if (arrivalTime != null) {
            arrivalTime!!.text = String.format("Arrive at %s",
                    DateTimeUtils().getHourAndMinuteFromDateTime(arrivalTimeToStation))
        }
    }

    private fun setTotalTime() {
        if (totalTime != null) {
            // Unlike the walk time, there is no zero case here, so 0 shows "00 min" and a null
            // value throws.
            totalTime!!.text = if (totalTimeInWay!! > 59) {
                val pattern: String
                val hr = totalTimeInWay / 60
                val min = totalTimeInWay % 60
                pattern = if (min < 10) {
                    "%s hrs 0%s min"
                } else {
                    "%s hrs %s min"
                }
                String.format(pattern, hr.toInt(), min.toInt())
            } else {
                // This branch formats the Long directly instead of converting it to Int, which
                // gives the same text for values under 60.
                if (totalTimeInWay < 10) {
                    "0%s min"
                } else {
                    "%s min"
                }.format(totalTimeInWay)
            }
        }
    }
}
