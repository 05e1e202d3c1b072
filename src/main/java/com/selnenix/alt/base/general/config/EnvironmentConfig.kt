/*
 * Wraps the customer setups list and returns an empty list when the JSON gave none.
 */
package com.selnenix.alt.base.general.config

import com.google.gson.annotations.SerializedName

class EnvironmentConfig {
    @SerializedName("customers_setup")
    private var setups: List<CustomerConfig>? = null

    fun getSetups(): List<CustomerConfig> {
        return if (setups != null) setups!! else ArrayList()
    }
}
