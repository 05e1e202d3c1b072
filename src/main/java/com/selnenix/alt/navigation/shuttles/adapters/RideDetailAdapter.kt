/*
 * Inflates route-detail rows for a list of stations and holds helpers that estimate the walking
 * distance between coordinates and format it as text.
 */
package com.selnenix.alt.navigation.shuttles.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selnenix.alt.R
import com.selnenix.alt.navigation.shuttles.adapters.viewHolder.RideDetailViewHolder
import com.selnenix.alt.retrofit.model.Station
import kotlin.math.pow
import kotlin.math.sqrt

class RideDetailAdapter(
    private var stations: List<Station>,
    private var clickListener: (Int) -> View.OnClickListener
): RecyclerView.Adapter<RideDetailViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RideDetailViewHolder {

        val itemView = LayoutInflater.from(parent.context).inflate(
            R.layout.layout_item_route_detail, parent, false)

        return RideDetailViewHolder(itemView)

    }

    override fun onBindViewHolder(holder: RideDetailViewHolder, position: Int){
    }

    override fun getItemCount(): Int {

        return stations.size
    }

    /**
     * Negative distances leave the text unchanged. For example, 850 gives "850 m from you", and
     * 1234 gives "1.23 km from you"; the comma replace keeps a dot under comma-decimal locales.
     */
    private fun setWalkingDistance(distance: Int, distanceFrom: TextView) {
        if (distance >= 0) {
            distanceFrom.text = if (distance < 1000) distance.toString() + " m from you"
            else String.format("%.2f", 0.001f * distance).replace(",", ".") + " km from you"
        }
    }

    /**
     * Uses a flat approximation: the degree differences are scaled by per-degree factors evaluated
     * at lat1, and the hypotenuse is truncated to Int. At lat1 = 0, a latitude difference of 0.001
     * gives dx ≈ 110.58, so the result is 110.
     */
    fun calculateDistanceInMeters(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Int {
        val dx = (lat1 - lat2) * distPerLat(lat1)
        val dy = (lng1 - lng2) * distPerLng(lat1)
        return sqrt(dx * dx + dy * dy).toInt()
    }

    /**
     * This is a polynomial in latitude; at 0 it yields about 110579.26.
     */
    private fun distPerLat(lat: Double): Double {
        return -4.87305676e-07 * lat.pow(4.0) - 0.0033668574 * lat.pow(3) +
                0.4601181791 * lat * lat - 1.4558127346 * lat + 110579.25662316
    }

    /**
     * At latitude 0 this yields about 111301.97, and at 45 it drops to roughly 78845.
     */
    private fun distPerLng(lat: Double): Double {
        return 0.0003121092 * lat.pow(4) + 0.0101182384 * lat.pow(3) -
                17.2385140059 * lat * lat + 5.5485277537 * lat + 111301.967182595
    }
}
