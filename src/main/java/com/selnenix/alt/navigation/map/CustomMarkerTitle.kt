/*
 * Supplies the map's marker info window from one station layout, inflated once in init and reused
 * for every marker, with only its title text set. Because getInfoWindow returns a view, the map
 * uses it as the whole window. The context must be a NavigationActivity, or the cast in init
 * throws.
 */
package com.selnenix.alt.navigation.map

import android.content.Context
import android.view.View
import android.widget.TextView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import com.selnenix.alt.R
import com.selnenix.alt.navigation.navigation_activity.NavigationActivity

class CustomMarkerTitle(context: Context) : GoogleMap.InfoWindowAdapter {

    var context: Context
    var mContext : Context
    var mWindow: View?

    init {
        this.context = context
        this.mContext = context
        mWindow = (context as NavigationActivity).layoutInflater.inflate(R.layout.layout_station_marker_background, null)
    }

    override fun getInfoWindow(marker: Marker?): View {
        renderWindowText(marker, mWindow!!)
        return mWindow!!
    }

    override fun getInfoContents(marker: Marker?): View {
        renderWindowText(marker, mWindow!!)
        return mWindow!!
    }

    private fun renderWindowText(marker : Marker?, view :View) {
        var tvTitle: TextView = view.findViewById(R.id.title)
        tvTitle.text = marker?.title
    }
}
