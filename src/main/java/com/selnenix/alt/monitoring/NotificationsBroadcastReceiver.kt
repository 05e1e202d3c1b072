/*
 * Broadcast receiver with an empty onReceive, so any broadcast it receives has no effect.
 */
package com.selnenix.alt.monitoring

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class NotificationsBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent) {}
}
