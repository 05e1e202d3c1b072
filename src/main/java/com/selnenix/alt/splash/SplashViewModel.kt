/*
 * Runs the two-step network startup for SplashActivity: a login call, then a bus-station fetch.
 * doLogin sends fixed client values plus the device id. On success it saves the access token
 * through SPManager, and getBusStations reads it back as a bearer token, so the token must be
 * stored before that call. Each request shows the activity's progress layout and hides it when its
 * callback fires. Error bodies and failure messages are written with writeLog.
 */
package com.selnenix.alt.splash

import com.selnenix.alt.base.general.SPManager
import com.selnenix.alt.base.general.utils.CommonUtils
import com.selnenix.alt.base.view_element.BaseViewModel
import com.selnenix.alt.retrofit.RetrofitCommon
import com.selnenix.alt.retrofit.RetrofitService
import com.selnenix.alt.retrofit.model.BusStation
import com.selnenix.alt.retrofit.model.LogLevel
import com.selnenix.alt.retrofit.model.Token
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SplashViewModel : BaseViewModel() {
    private val retrofitService: RetrofitService = RetrofitCommon.retrofitService
    /**
     * These three values are sent as the first three arguments of every logIn call.
     */
    private val CLIENT_ID: String = "YOUR_CLIENT_ID"
    private val GRANT_TYPE: String = "public_user"
    private val CUSTOMER_NAME: String = "Sample Customer"


    fun doLogin(activity: SplashActivity) {
        // If no device id comes back, !! throws NullPointerException here, before any request is
        // sent.
        val deviceId = CommonUtils().getDeviceId(activity)!!
        activity.visibleProgressLayout()
        retrofitService.logIn(CLIENT_ID, GRANT_TYPE, CUSTOMER_NAME, deviceId).enqueue(object : Callback<Token?> {
            override fun onResponse(call: Call<Token?>, response: Response<Token?>) {
                activity.invisibleProgressLayout()
                // A missing body, as on a non-2xx reply, makes !! throw. The catch then finishes
                // the activity, and the error body is still logged below.
                try{
                    activity.analyticsPortal?.identifyUser()
                    SPManager(activity).tokenAuthorization = response.body()!!.access_token
                    getBusStations(activity)
                } catch(e: NullPointerException){
                    activity.finish()
                }

                if(response.errorBody() != null) writeLog(activity,LogLevel.Error,
                    response.errorBody()!!.string())
            }

            override fun onFailure(call: Call<Token?>, t: Throwable) {
                activity.invisibleProgressLayout()
                writeLog(activity,LogLevel.Error,t.message ?: t.toString())
                activity.finish()
            }
        })
    }

    private fun getBusStations(activity: SplashActivity) {
        activity.visibleProgressLayout()
        retrofitService.busStation(SPManager(activity).getBearerToken()).enqueue(object : Callback<List<BusStation>> {
            override fun onResponse(call: Call<List<BusStation>>, response: Response<List<BusStation>>) {
                activity.invisibleProgressLayout()
                activity.startApplication(response.body())
                if(response.errorBody() != null) writeLog(activity,LogLevel.Error,
                    response.errorBody()!!.string())
            }

            // Unlike a failed login, this leaves the activity open with the progress layout
            // hidden.
            override fun onFailure(call: Call<List<BusStation>>, t: Throwable) {
                activity.invisibleProgressLayout()
                writeLog(activity,LogLevel.Error, t.message ?: t.toString())

            }
        })
    }
}
