/*
 * Base view model that gives every subclass writeLog, which sends a level and message to the
 * server through the shared Retrofit service.
 */
package com.selnenix.alt.base.view_element

import android.content.Context
import androidx.lifecycle.ViewModel
import com.selnenix.alt.base.general.SPManager
import com.selnenix.alt.retrofit.RetrofitCommon
import com.selnenix.alt.retrofit.model.LogLevel
import com.selnenix.alt.retrofit.model.LogMessage
import com.selnenix.alt.retrofit.model.LogResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

open class BaseViewModel : ViewModel() {

    /**
     * Private, so subclasses such as EScootersViewModel keep their own reference to the service.
     */
    private val retrofitService = RetrofitCommon.retrofitService

    /**
     * Fire-and-forget: both callbacks are empty, so a failed log call is dropped. With no
     * stored token it sends "Bearer " alone.
     */
    fun writeLog(context: Context, logLevel: LogLevel, message: String){
        // The token is read from SPManager on each call, and enqueue returns before the request
        // completes.
        retrofitService.writeLog(SPManager(context).getBearerToken(), LogMessage(logLevel, message)).enqueue(
            object : Callback<LogResponse> {
                override fun onResponse(
                    call: Call<LogResponse>,
                    response: Response<LogResponse>
                ) {}
                override fun onFailure(call: Call<LogResponse>, t: Throwable) {}
            })
    }

}
