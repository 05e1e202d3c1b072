/*
 * Broadcast receiver whose empty onReceive accepts each delivered broadcast and does nothing.
 */
package com.selnenix.alt.monitoring

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class LocationModeChangeReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {}
}
