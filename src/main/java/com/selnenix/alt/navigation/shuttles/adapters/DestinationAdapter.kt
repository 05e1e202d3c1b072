/*
 * Binds a list of bus stations to name rows in a RecyclerView and forwards row clicks through a
 * factory that builds a click listener for the tapped station.
 */
package com.selnenix.alt.navigation.shuttles.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selnenix.alt.R
import com.selnenix.alt.navigation.shuttles.adapters.viewHolder.DestinationViewHolder
import com.selnenix.alt.retrofit.model.BusStation

class DestinationAdapter(
    private var destination: List<BusStation>,
    private var clickListener: (BusStation) -> View.OnClickListener
): RecyclerView.Adapter<DestinationViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DestinationViewHolder {

        val itemView = LayoutInflater.from(parent.context).inflate(
            R.layout.layout_item_destination, parent, false)

        return DestinationViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: DestinationViewHolder, position: Int) {

        holder.item.text = destination[position].name

        // The factory is called at click time with the station at the bound position, so a new
        // listener is built on each tap.
        holder.item.setOnClickListener { clickListener(destination[position]).onClick(it) }

    }

    override fun getItemCount(): Int {
        return destination.size
    }
}
