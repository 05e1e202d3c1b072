/*
 * Checks the device location settings against a high-accuracy request through the Play services
 * settings client. When the check succeeds, it notifies a one-shot completion listener. The
 * listener lives in a private field and is cleared after it fires, so each registration is
 * notified at most once. The class also opens a map app at given coordinates through a geo URI.
 * getInstance lazily creates the GpsUtils held in this object's field and returns that same object
 * on later calls.
 */
package com.selnenix.alt.base.general.utils.gps

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri

import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task

class GpsUtils {

    private val TAG:String="GpsUtils"

    /**
     * This is an ordinary member, so each GpsUtils object keeps its own cached instance.
     */
    private var gpsUtils : GpsUtils? = null
    val PERMISSION_TYPE = "PERMISSION_TYPE"
    val PERMISSION_NAME = "PERMISSION_NAME"
    /**
     * A one-shot callback that is fired and then nulled by onFinishCheckLocation.
     */
    private var finishCheckLocationListener: iFinishCheckLocationListener? = null
    

    fun getInstance() : GpsUtils? {

        if (gpsUtils == null){
             gpsUtils = GpsUtils()
        }

        return gpsUtils;
    }

    private fun checkLocationSettings(context: Context, activity: Activity){

        val settingsClient = LocationServices.getSettingsClient(context)

        // The settings being checked are those needed by the request built in
        // createLocationRequest.
        val builder :LocationSettingsRequest.Builder = LocationSettingsRequest.Builder().addLocationRequest(createLocationRequest())
        val locationSettingsRequest :LocationSettingsRequest = builder.build()

        val locationSettingsTask :Task<LocationSettingsResponse> = settingsClient.checkLocationSettings(locationSettingsRequest)

        // The listeners are registered with the activity, so the Tasks API drops them when the
        // activity stops. Success leads to onFinishCheckLocation.
        locationSettingsTask.addOnSuccessListener(activity, OnSuccessListener<LocationSettingsResponse?> { locationSettingsResponse ->
            onFinishCheckLocation()
        }).addOnFailureListener(activity, (OnFailureListener { e ->
            val isLocationExceptionSolvable :Boolean = e is ResolvableApiException


        }))
    }

    fun onFinishCheckLocation(){
        // With no listener set this does nothing. Otherwise it notifies the listener and clears
        // it, so a second call has no effect.
        if (this.finishCheckLocationListener != null){

            this.finishCheckLocationListener!!.onFinishCheckLocation()
            this.finishCheckLocationListener = null

        }
    }


    private fun createLocationRequest():LocationRequest{

        val request  = LocationRequest.create()

        // Intervals are in milliseconds: updates are wanted every 10 s, and never faster than
        // every 5 s.
        request.interval = 10000
        request.fastestInterval = 5000
        request.priority = LocationRequest.PRIORITY_HIGH_ACCURACY

        return request;
    }



    fun openNavigation(context : Context,lat :Double, lng:Double) {
        // Locale.US keeps a dot as the decimal separator. For example, lat 1.5 and lng 2.25 give
        // "geo:0,0?q=1.500000,2.250000", since %f prints six decimals.
        var strUri = String.format(java.util.Locale.US, "geo:0,0?q=%f,%f", lat, lng)
        val gmmIntentUri = Uri.parse(strUri)
        val mapIntent = Intent(Intent.ACTION_VIEW)
        mapIntent.data = gmmIntentUri
        // startActivity throws ActivityNotFoundException when no installed app handles the geo
        // URI.
        context.startActivity(mapIntent)
    }

}
