package com.selnenix.alt.analytics

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.selnenix.alt.Host
import com.selnenix.alt.R
import com.selnenix.alt.navigation.navigation_activity.NavigationActivity
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo

/**
 * The host's part for the e-scooter, settings and analytics tests.
 *
 * [device] takes the device offline for Mixpanel, which then keeps what it tracked in its own
 * database on the device.
 */
object Journey {
    const val MIXPANEL_TOKEN = "YOUR_MIXPANEL_TOKEN"

    fun device() = Host.device().also {
        val cm = Host.app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED))
    }

    /** Launches the splash as the launcher does and opens the NavigationActivity it starts. */
    fun start(): NavigationActivity {
        device()
        val nav = Host.signIn().get()
        Host.waitUntil("stations loaded") { nav.getBusStation() != null }
        return nav
    }

    /** Clicks the bottom bar's item and gives the fragment it shows. */
    fun tab(nav: NavigationActivity, id: Int): Fragment {
        nav.findViewById<BottomNavigationView>(R.id.bottom_navigation).findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return nav.supportFragmentManager.findFragmentById(R.id.navigation_controller)!!
            .childFragmentManager.primaryNavigationFragment!!
    }

    /** The events Mixpanel keeps on the device, oldest first: {"event": name, "properties": {...}}. */
    fun tracked(): List<JSONObject> {
        val file = Host.app.getDatabasePath("mixpanel")
        if (!file.exists()) return emptyList()
        val db = SQLiteDatabase.openDatabase(file.path, null, SQLiteDatabase.OPEN_READONLY)
        try {
            db.rawQuery("SELECT data FROM events ORDER BY _id", null).use { c ->
                return generateSequence { if (c.moveToNext()) JSONObject(c.getString(0)) else null }.toList()
            }
        } finally {
            db.close()
        }
    }

    fun names() = tracked().map { it.getString("event") }

    /** Waits until Mixpanel's worker has stored the event and gives its properties (the last one). */
    fun awaitEvent(name: String): JSONObject {
        Host.waitUntil("Mixpanel event $name") { name in names() }
        return tracked().last { it.getString("event") == name }.getJSONObject("properties")
    }
}
