/*
 * Loads shuttle rides for a station and time and hands them to NavigationActivity. The fragment's
 * progress indicator is shown before the request and hidden on either outcome. Station details are
 * requested first if the activity has none.
 */
package com.selnenix.alt.navigation.shuttles

import android.content.Context
import android.view.View
import com.selnenix.alt.base.general.SPManager
import com.selnenix.alt.base.view_element.BaseViewModel
import com.selnenix.alt.navigation.navigation_activity.NavigationActivity
import com.selnenix.alt.retrofit.RetrofitCommon
import com.selnenix.alt.retrofit.model.LogLevel
import com.selnenix.alt.retrofit.model.RideWithDetail
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

open class ShuttlesViewModel : BaseViewModel() {

    private val retrofitService = RetrofitCommon.retrofitService

    /**
     * Builds a fresh instance on each call rather than returning a shared one.
     */
    fun getInstance(): ShuttlesViewModel {
        return ShuttlesViewModel()
    }

    fun getRidesWithDetails(
    context: Context,
    activity: NavigationActivity,
    shuttlesFragment: ShuttlesFragment,
    stationName: String,
    dateTime: String,

)
{

        shuttlesFragment.progressVisible(View.VISIBLE)


        // A null or empty station list triggers getStationDetails; the rides request below is sent
        // without waiting for it.
        if(activity.busStationDetails!=null) {

            if (activity.busStationDetails?.size == 0) {

                activity.getStationDetails()
            }

        } else{
            activity.getStationDetails()
        }

        retrofitService.rideWithDetails(
            SPManager(context).getBearerToken(),
            stationName,
            dateTime
        ).enqueue(object : Callback<List<RideWithDetail>> {

            override fun onResponse(call: Call<List<RideWithDetail>>, response: Response<List<RideWithDetail>>) {

                shuttlesFragment.progressVisible(View.GONE)

                // A response can carry a body, an error body, or neither; the two checks are
                // independent.
                if (response.body() != null){

                    activity.setRides(response.body() as ArrayList<RideWithDetail>)

                    // Runs after setRides, so the closest-station request sees the new rides.
                    activity.rideClosestStationRequest()
                }
                if (response.errorBody() != null)
                    writeLog(context, LogLevel.Error, response.errorBody()!!.string())
            }

            // Network or conversion failures land here; the spinner is still hidden.
            override fun onFailure(call: Call<List<RideWithDetail>>, t: Throwable) {

                shuttlesFragment.progressVisible(View.GONE)

                // A Throwable without a message is logged by its class name.
                writeLog(context, LogLevel.Error, t.message ?: t.toString())
            }
        })
    }
}
