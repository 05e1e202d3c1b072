/*
 * Opens a SignalR hub connection authorized with the stored bearer token, parses each
 * ReceiveCoordinates message into a SignalRMonitoredPath and hands it to the given EventService's
 * listeners. Each call to start builds and starts a new connection. The Monitor request for the
 * ride is sent only once the connection completes. stopHubConnection closes the connection, but
 * only when it is connected.
 */
package com.selnenix.alt.navigation.map.signal_r

import android.content.Context
import com.google.gson.GsonBuilder
import com.microsoft.signalr.Action1
import com.microsoft.signalr.HubConnection
import com.microsoft.signalr.HubConnectionBuilder
import com.microsoft.signalr.HubConnectionState
import com.selnenix.alt.base.general.SPManager
import com.selnenix.alt.retrofit.RetrofitCommon
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

class SignalRMonitoring {

    private var instance: SignalRMonitoring? = null
    private val TAG = "SignalRMonitoredService"

    fun getInstance(): SignalRMonitoring {
        if (instance == null) {
            instance = SignalRMonitoring()
        }
        return instance!!
    }

    private var hubConnection: HubConnection? = null

    fun start(context: Context?, rideId:Int, listener: EventService<SignalRMonitoredPath>) {
        // The context and the stored token are both forced non-null, so a null context or a
        // missing token throws before any connection is built.
        val spManager = SPManager(context!!).getInstance(context)
        val url = RetrofitCommon.baseUrl+"MobileDashboardHub"
        val authToken = spManager.tokenAuthorization!!

        val headers: MutableMap<String, String> = HashMap()
        headers["Authorization"] = String.format("Bearer %s", authToken)
        hubConnection = HubConnectionBuilder.create(url)
            .withHeaders(headers)
            .build()

        // Payloads arrive as JSON strings. Null or empty ones are dropped, and the parsed path is
        // delivered on the thread where the client runs this handler.
        hubConnection?.on("ReceiveCoordinates", Action1 { message ->
            if (message != null && message.isNotEmpty()) {
                val gson = GsonBuilder().create()
                val path: SignalRMonitoredPath = gson.fromJson(
                    message,
                    SignalRMonitoredPath::class.java
                )

                listener.notifyAllListeners(path)
            }
        }, String::class.java)

        // Once connected, ask the hub to monitor this ride
        hubConnection?.start()?.subscribe(object : Action {
            override fun run() {
                // send does not wait for a reply from the hub, so nothing confirms that monitoring
                // began.
                if (hubConnectionOpen()){
                    hubConnection?.send("Monitor", rideId)
                }
            }
        }, Consumer<Throwable> { error ->
            // A failed connection (offline, or the token refused) leaves the ride unmonitored.
            error.printStackTrace()
        })
    }

    fun stopHubConnection(){
        try {
            // A connection that is still connecting or already disconnected is left as it is.
            if (hubConnection?.connectionState == HubConnectionState.CONNECTED)
                hubConnection?.stop()
        } catch (e: NullPointerException) {
        }
    }

    fun hubConnectionOpen() =
        hubConnection?.connectionState == HubConnectionState.CONNECTED
}
