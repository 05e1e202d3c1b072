/*
 * Wraps a RecyclerView row view, adding no fields or behavior.
 */
package com.selnenix.alt.navigation.shuttles.adapters.viewHolder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class RideViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)
