/*
 * Keeps the app's environment list and active environment in SPManager. Constructing a helper
 * parses the bundled environments.json asset and stores it as the available environments.
 * loadEnvironments then fetches a list over the network with Volley and stores that list on
 * success. getActiveEnvironment reads the stored choice and, when there is none, falls back to the
 * LIVE entry and saves it, so an available list must already be stored before that call.
 */
package com.selnenix.alt.base.general.config

import android.content.Context
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.selnenix.alt.base.general.SPManager
import java.io.IOException
import java.io.InputStream
import java.nio.charset.StandardCharsets

class EnvironmentsHelper(context: Context) {

    /**
     * Every SPManager and asset access goes through this context with !!.
     */
    private var currentContext: Context? = context

    companion object {
        private var environmentsHelper: EnvironmentsHelper? = null
    }

    init {
        // Runs on every construction, so each new helper stores the bundled list again.
        loadBuiltInEnvironments()
    }

    /**
     * Being a member, it needs an existing helper. The first call caches a new helper built from
     * the given context, and the contexts passed on later calls are ignored.
     */
    fun getInstance(context: Context): EnvironmentsHelper {
        if (environmentsHelper == null) {
            environmentsHelper = EnvironmentsHelper(context)
        }
        return environmentsHelper!!
    }

    /**
     * A new Volley queue is created on each call and stopped once it has answered. A successful
     * response replaces the stored environments.
     */
    fun loadEnvironments(listener: EnvironmentsListener) {
        val queue = Volley.newRequestQueue(currentContext)

        // The listener is notified on failure too, so callers fall back to the stored environments
        // (the system property alt.config.url points it at another server)
        val stringRequest = StringRequest(Request.Method.GET, System.getProperty("alt.config.url") ?: "https://config.example/api/environments",
                Response.Listener<String> { response ->
                    val gson = GsonBuilder().create()
                    val mapType = object : TypeToken<Map<String, Environment>>() {}.type
                    // Malformed or empty JSON makes this line throw, before the save, the listener
                    // call and queue.stop().
                    val environments: Map<String, Environment> = gson.fromJson(response, mapType)

                    SPManager(currentContext!!).saveAvailableEnvironments(environments)

                    listener.onEnvironmentsLoaded()
                    queue.stop()
                },
                Response.ErrorListener {
                    // Nothing is saved on failure.
                    listener.onEnvironmentsLoaded()
                    queue.stop()
                }
        )

        queue.add(stringRequest)
    }

    fun saveActiveEnvironment(activeEnvironment: Environment?) {
        SPManager(currentContext!!).saveActiveEnvironment(activeEnvironment)
    }

    fun getActiveEnvironment(): Environment? {
        var activeEnvironment: Environment? = SPManager(currentContext!!).getActiveEnvironment()

        if (activeEnvironment == null) {
            activeEnvironment = getDefaultEnvironment()

            // Persisted so the next call reads it straight from SPManager.
            saveActiveEnvironment(activeEnvironment)
        }

        return activeEnvironment
    }

    fun resetActiveEnvironment() {
        SPManager(currentContext!!).resetActiveEnvironment()
    }

    private fun getDefaultEnvironment(): Environment? {
        val environments = SPManager(currentContext!!).getAvailableEnvironments()

        // Looks up the key "LIVE", which is the constant name and not its "Live" label. The !!
        // throws when no list is stored, and a missing key yields null, which getActiveEnvironment
        // then saves.
        return environments!![ConfigurationType.LIVE.name]
    }

    fun getAvailableEnvironments(): Collection<Environment>? {
        val environments = SPManager(currentContext!!).getAvailableEnvironments()

        return environments?.values
    }

    private fun loadBuiltInEnvironments() {
        val gson = GsonBuilder().create()
        val mapType = object : TypeToken<Map<String, Environment>>() {}.type
        // When the asset can't be read the data is null, fromJson returns null and the non-null
        // assignment throws, so construction fails.
        val environments: Map<String, Environment> = gson.fromJson(getBuiltInEnvironmentsData(), mapType)

        SPManager(currentContext!!).saveAvailableEnvironments(environments)
    }

    private fun getBuiltInEnvironmentsData(): String? {
        return try {
            val inputStream: InputStream = currentContext!!.assets.open("environments.json")
            val size = inputStream.available()
            val buffer = ByteArray(size)
            inputStream.read(buffer)
            inputStream.close()

            String(buffer, StandardCharsets.UTF_8)
        } catch (ex: IOException) {
            ex.printStackTrace()
            null
        }
    }

    /**
     * Called with no argument on success and failure alike, so callers read the result back
     * through getAvailableEnvironments or getActiveEnvironment.
     */
    interface EnvironmentsListener {
        fun onEnvironmentsLoaded()
    }
}
