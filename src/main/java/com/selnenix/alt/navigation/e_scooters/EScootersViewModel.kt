/*
 * View model that loads e-scooter vehicles from the server, pushes them into an EScootersFragment,
 * and finds a vehicle by id in a list. getEScooters shows the fragment's progress bar first and
 * hides it in both callbacks.
 */
package com.selnenix.alt.navigation.e_scooters

import android.content.Context
import android.view.View
import com.selnenix.alt.base.general.SPManager
import com.selnenix.alt.base.view_element.BaseViewModel
import com.selnenix.alt.retrofit.RetrofitCommon
import com.selnenix.alt.retrofit.model.EScooterResponse
import com.selnenix.alt.retrofit.model.LogLevel
import com.selnenix.alt.retrofit.model.Vehicles
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class EScootersViewModel : BaseViewModel() {

    private val retrofitService = RetrofitCommon.retrofitService

    fun getEScooters(context: Context, eScootersFragment: EScootersFragment){
        eScootersFragment.setProgressBarVisibility(View.VISIBLE)
        retrofitService.eScooters(SPManager(context).getBearerToken()).enqueue(
            object : Callback<EScooterResponse> {
                override fun onResponse(
                    call: Call<EScooterResponse>,
                    response: Response<EScooterResponse>
                ) {
                    // Retrofit routes non-2xx replies here too. Their body is null, so the
                    // fragment receives null vehicles before the error body is logged.
                    eScootersFragment.setVehicles(response.body()?.vehicles)
                    eScootersFragment.showEScootersMarker()
                    eScootersFragment.moveCameraToAllScooters()
                    eScootersFragment.setProgressBarVisibility(View.INVISIBLE)
                    // string() consumes the error body, so it is read only once here.
                    if(response.errorBody() != null) writeLog(context, LogLevel.Error, response.errorBody()!!.string())
                }
                override fun onFailure(call: Call<EScooterResponse>, error: Throwable) {
                    eScootersFragment.setProgressBarVisibility(View.INVISIBLE)
                    writeLog(context, LogLevel.Error, error.message ?: error.toString())
                }
            })
    }

    fun getVehicle(vehicleId: String, vehicles: List<Vehicles>): Vehicles?{
        for(vehicle in vehicles){
            // Linear scan returning the first match. For ids a and b, looking up b returns the
            // second entry; looking up c, or searching an empty list, returns null.
            if(vehicle.vehicle_id == vehicleId) return vehicle
        }
        return null
    }

}
