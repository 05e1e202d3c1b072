/*
 * Obtains a single device location for a caller-supplied listener through the fused location
 * provider. getUserLastLocationOnce is the entry point: it returns the provider's cached last
 * known location if there is one, otherwise falls back to getUserLocationOnce. That method reuses
 * a check made under a minute ago or starts high-accuracy updates. The first fix, or null when the
 * Play services or permission check fails, goes through finishGetLocation, which caches it with a
 * timestamp, notifies the listener and stops updates. The listener, cache and client are mutable
 * fields, so an overlapping request replaces the earlier listener.
 */
package com.selnenix.alt.navigation.map

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.os.Looper
import androidx.core.app.ActivityCompat
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.OnSuccessListener
import hirondelle.date4j.DateTime
import java.util.TimeZone

class LocationService {

    private var fusedLocationClient: FusedLocationProviderClient? = null
    /**
     * Request code passed to the Play services error dialog.
     */
    private val PLAY_SERVICES_RESOLUTION_REQUEST = 123
    /**
     * In seconds, compared against numSecondsFrom in getUserLocationOnce.
     */
    private val ONE_MINUTE = 60
    private var onFinishGetLocationListener: iOnFinishGetLocationListener? = null
    private var lastLocation: Location? = null
    private var lastCheckLocationDate: DateTime? = null
    private var instance: LocationService? = null

    /**
     * Creates the instance on first call and returns that same one afterwards; the field belongs
     * to this object, so the caching holds per LocationService object.
     */
    fun getInstance(): LocationService {
        if (instance == null) {
            instance = LocationService()
        }

        return instance!!
    }

    private fun getUserLocationOnce(context: Context, onFinishGetLocationListener: iOnFinishGetLocationListener) {
        this.onFinishGetLocationListener = onFinishGetLocationListener
        // With a check made 45 s ago, 45 is below 60 and lastLocation is returned as-is, even if
        // that earlier attempt produced null.
        if (lastCheckLocationDate == null || lastCheckLocationDate!!.numSecondsFrom(DateTime.now(TimeZone.getDefault())) >= ONE_MINUTE){
            startLocationUpdates(context)
        }
        else {
            this.onFinishGetLocationListener!!.onFinishGetLocation(lastLocation)
        }
    }

    fun getUserLastLocationOnce(context: Context, onFinishGetLocationListener: iOnFinishGetLocationListener){
        var fusedLocationClient: FusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context)
        // Stops here with null only when neither fine nor coarse permission is granted.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
            && ActivityCompat.checkSelfPermission( context, Manifest.permission.ACCESS_COARSE_LOCATION ) != PackageManager.PERMISSION_GRANTED ) {
            onFinishGetLocationListener.onFinishGetLocation(null)
            return
        }
        fusedLocationClient.lastLocation
            .addOnSuccessListener(object : OnSuccessListener<Location> {
                override fun onSuccess(location: Location?) {
                    if (location == null){
                        getUserLocationOnce(context, onFinishGetLocationListener)
                    }
                    else {
                        onFinishGetLocationListener.onFinishGetLocation(location)
                    }
                }
            })
    }

    private fun stopLocationUpdates(){
        if (fusedLocationClient != null) {
            fusedLocationClient?.removeLocationUpdates(locationCallback)
        }
    }

    private fun startLocationUpdates(context: Context) {
        // check if google play service not available.
        if (!checkPlayServices(context)) {
            finishGetLocation(null)
            return
        }
        if (fusedLocationClient == null){
            // Kept in the field so stopLocationUpdates removes the callback from the same client
            // it was registered on.
            fusedLocationClient = FusedLocationProviderClient(context)
        }

        var locationRequest = LocationRequest()
        locationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        locationRequest.interval = 1000
        locationRequest.fastestInterval = 1000

        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
            && ActivityCompat.checkSelfPermission( context, Manifest.permission.ACCESS_COARSE_LOCATION ) != PackageManager.PERMISSION_GRANTED ) {
            finishGetLocation(null)
            return
        }

        // Updates arrive on the main thread once a second, but the callback stops them after the
        // first usable fix.
        fusedLocationClient!!.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper())
    }

    private val locationCallback: LocationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            // Delivers only the first non-null location of the batch.
            for (location in locationResult.locations){
                if (location != null) {
                    finishGetLocation(location)
                    break
                }
            }
        }

        override fun onLocationAvailability(locationAvailability: LocationAvailability) {

        }
    }

    private fun finishGetLocation(location: Location?) {
        // Null results are cached and timestamped too, so a failed attempt also starts the
        // one-minute window.
        lastLocation = location
        lastCheckLocationDate = DateTime.now(TimeZone.getDefault())
        onFinishGetLocationListener?.onFinishGetLocation(location)
        stopLocationUpdates()
    }

    private fun checkPlayServices(context: Context): Boolean {
        val googleAPI = GoogleApiAvailability.getInstance()
        val result: Int = googleAPI.isGooglePlayServicesAvailable(context)
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                // The dialog needs an Activity context; false is returned whether or not a dialog
                // is shown.
                googleAPI.getErrorDialog(context as Activity, result, PLAY_SERVICES_RESOLUTION_REQUEST)?.show()
            }
            return false
        }
        return true
    }
}
