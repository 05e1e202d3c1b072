/*
 * Entry screen that sets up analytics, checks location permission and then starts the login flow.
 * onCreate registers a Mixpanel tracker with the shared AnalyticsPortal. Each onResume logs an
 * app-started event and checks both location permissions. If either permission is missing it
 * requests both; otherwise it calls SplashViewModel.doLogin, which later calls startApplication
 * with the fetched bus stations to open NavigationActivity. onDestroy flushes queued analytics
 * events.
 */
package com.selnenix.alt.splash

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import androidx.core.app.ActivityCompat
import com.selnenix.alt.R
import com.selnenix.alt.base.analytics.AnalyticEvent
import com.selnenix.alt.base.analytics.AnalyticsPortal
import com.selnenix.alt.base.analytics.ITracker
import com.selnenix.alt.base.analytics.mixpanel.MixpanelAnalyticsTracker
import com.selnenix.alt.base.view_element.BaseActivity
import com.selnenix.alt.navigation.navigation_activity.NavigationActivity
import com.selnenix.alt.retrofit.model.BusStation

class SplashActivity : BaseActivity(R.layout.activity_splash),iSplashMvpView {
    private var splashViewModel: SplashViewModel = SplashViewModel()
    /**
     * Public so SplashViewModel can call identifyUser on it after a successful login.
     */
    val analyticsPortal: AnalyticsPortal? = AnalyticsPortal().getInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTransparentStatusBar()
        applyAnalyticPortal()
    }

    override fun onResume() {
        super.onResume()
        analyticsPortal?.trackEvent(AnalyticEvent.GENERAL_APP_STARTED)
        requestPermission()
    }

    override fun checkSelfPermission(permission: String): Int {
        return super.checkSelfPermission(permission)
    }

    private fun applyAnalyticPortal() {
        val trackers = arrayOf<ITracker>(
            MixpanelAnalyticsTracker(this),
        )
        analyticsPortal?.registerTrackers(trackers);
    }

    override fun onDestroy() {
        super.onDestroy()
        analyticsPortal?.flushEvents();
        Log.d("ERROR","ERROR EROOR ERRR")
    }

    /**
     * Both permissions are requested together even when only one is missing, and while both are
     * granted, login starts again on every resume.
     */
    private fun requestPermission() {
        val fineLocationDenied = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
        val coarseLocationDenied = checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED

        if (fineLocationDenied || coarseLocationDenied) {

            ActivityCompat.requestPermissions(
                this, arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ),
                200  // A constant to identify the request while it is in-flight
            )
        } else {
            splashViewModel.doLogin(this)
        }
    }
    /**
     * The list can be null when the station request gets an error status, and it is passed on
     * unchanged. runOnUiThread is called from the new thread, so it posts the activity start to
     * the main thread.
     */
    fun startApplication(busStations: List<BusStation>?) {
        Thread {
            runOnUiThread {
                startActivity(newIntentPassBusStationList(this,NavigationActivity::class.java, busStations))
            }
        }.start()
    }

}
