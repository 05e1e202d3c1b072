/*
 * Holds a list row's view and its tv_item text view, looked up once.
 */
package com.selnenix.alt.navigation.shuttles.adapters.viewHolder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selnenix.alt.R

class DestinationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
    val item : TextView = itemView.findViewById(R.id.tv_item)
}
