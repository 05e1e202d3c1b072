/*
 * Posts a notification that a route will pass a station in a given number of minutes, and tapping
 * it opens NavigationActivity with the ride id and station name. On Android O and newer the
 * constructor first registers the high-importance shift channel, because notifications there
 * appear only in an existing channel. showNotification returns early when SPManager reports
 * notifications off. Otherwise it keys the notification by the id read back after storing the ride
 * id, so equal ids replace the notification already shown.
 */
package com.selnenix.alt.base.general.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import androidx.core.app.NotificationCompat
import com.selnenix.alt.R
import com.selnenix.alt.base.general.SPManager
import com.selnenix.alt.base.view_element.BaseActivity
import com.selnenix.alt.navigation.navigation_activity.NavigationActivity
import java.util.Objects

class ShiftNotifications(context: Context) {

    /**
     * Nullable although the constructor takes a non-null context, so each method still checks it.
     */
    private val context: Context?
    private val CHANNEL_ID = "shift_channel_01"
    private var notificationChannel: NotificationChannel? = null
    private var notificationManager: NotificationManager? = null

    init {
        this.context = context
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel()
        }
    }

    fun showNotification(rideId: Int, routeNumber: String?, routeName: String?, stationName: String?, minute: Int) {
        if (context != null) {
            if (!isNotificationsOn) {
                return
            }
            // Stores the ride id, then uses the value SPManager returns as both the notification
            // id and the request code.
            SPManager(context).notificationId = rideId
            val notificationId = SPManager(context).notificationId
            val intent = BaseActivity(0).newIntentWithoutBundle(context, NavigationActivity::class.java)
            // NEW_TASK is needed to start an activity from a non-activity context, and CLEAR_TASK
            // drops the existing task so NavigationActivity starts fresh.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            intent.putExtra("rideId", rideId)
            intent.putExtra("stationName", stationName)
            // A per-ride request code keeps the PendingIntents apart, and FLAG_UPDATE_CURRENT
            // refreshes the extras of a matching one.
            val pendingIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            val notificationBuilder = NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_logo)
                    .setContentTitle(context.resources.getString(R.string.app_name))
                    .setContentText(message(routeNumber, routeName, stationName, minute))
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setChannelId(CHANNEL_ID)
                    .setStyle(NotificationCompat.BigTextStyle().bigText(message(routeNumber, routeName, stationName, minute)))
                    .setContentIntent(pendingIntent)
            getNotificationManager()?.notify(notificationId, notificationBuilder.build())
        }
    }

    private fun createNotificationChannel() {
        if (context != null && notificationChannel == null) {
            val name: CharSequence = context.getString(R.string.app_name)
            // High importance lets the notification peek on screen with sound.
            val importance = NotificationManager.IMPORTANCE_HIGH
            notificationChannel = NotificationChannel(CHANNEL_ID, name, importance)
            notificationChannel!!.description = "Notifications"
            getNotificationManager()?.createNotificationChannel(notificationChannel!!)
        }
    }

    private fun getNotificationManager(): NotificationManager? {
        if (context != null && notificationManager == null) {
            // requireNonNull throws when the system gives no notification service.
            notificationManager = Objects.requireNonNull(context.getSystemService(Context.NOTIFICATION_SERVICE)) as NotificationManager
        }
        return notificationManager
    }

    private val isNotificationsOn: Boolean
        get() = if (context != null) SPManager(context).isNotificationsOn else false

    private fun message(routeNumber: String?, routeName: String?, stationName: String?, minute: Int): String {
        // For example, minute 0 gives "in less than 1 min" and minute 5 gives "in 5 min", and null
        // arguments show as the text null.
        return if (minute == 0) {
            "Result '" + routeNumber + " " + routeName + "' will pass at '" + stationName + "' station in less than 1 min"
        } else {
            "Result '" + routeNumber + " " + routeName + "' will pass at '" + stationName + "' station in " + minute + " min"
        }
    }
}
