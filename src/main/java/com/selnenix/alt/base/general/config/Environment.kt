/*
 * Models one environment entry as Gson reads it, pairing flags and version limits with the API URL
 * and a nested EnvironmentConfig of customer setups. Setters are private, so values come only from
 * deserialization.
 */
package com.selnenix.alt.base.general.config

import com.google.gson.annotations.SerializedName

class Environment {

    var name: String? = null
        private set

    @SerializedName("health_asking")
    var isHealthAsking = false
        private set

    @SerializedName("maintenance_mode")
    var isMaintenanceModeEnabled = false
        private set

    @SerializedName("android_min_supported_version")
    var minSupportedVersion: String? = null
        private set

    @SerializedName("max_location_accuracy")
    var maxLocationAccuracy = 0f
        private set

    @SerializedName("android_app_version")
    var appVersion: String? = null
        private set

    @SerializedName("not_restricted_customers")
    val notRestrictedCustomers: List<Int> = ArrayList()

    @SerializedName("api_url")
    var apiUrl: String? = null
        private set

    @SerializedName("config")
    var config: EnvironmentConfig? = null
        private set

    override fun toString(): String {
        // Throws NullPointerException when the JSON held no name key.
        return name!!
    }
}
