/*
 * Persists app settings in a private SharedPreferences file whose name comes from a string
 * resource and which is opened once in the constructor. Private typed helpers write through an
 * editor with apply and read with a caller-given default. Every public property and method turns a
 * string resource into the key and goes through those helpers. Environment maps and the active
 * environment are stored as Gson JSON strings and parsed again on each read, so a missing key
 * gives an empty string that Gson turns into null. Subclasses can override the open members.
 */
package com.selnenix.alt.base.general

import android.content.Context
import android.content.SharedPreferences
import com.selnenix.alt.base.general.config.Environment

import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.selnenix.alt.R

open class SPManager(context: Context) {

    private lateinit var sharedPreferences: SharedPreferences
    private lateinit var context: Context

    init {
        this.context = context
        sharedPreferences =
            context.getSharedPreferences(context.resources.getString(R.string.preferences_name), Context.MODE_PRIVATE)
    }

    private var spManager: SPManager? = null
    fun getInstance(context: Context): SPManager {
        return if (spManager == null) {
            SPManager(context)
        } else spManager as SPManager
    }

    /**
     * apply updates the in-memory values at once and writes to disk in the background, so a read
     * right after a save already sees the new value.
     */
    private fun saveString(key: String, value: String) {
        val editor: SharedPreferences.Editor = sharedPreferences.edit()
        editor.putString(key, value)
        editor.apply()
    }


    private fun saveInt(key: String, value: Int) {
        val editor: SharedPreferences.Editor = sharedPreferences.edit()
        editor.putInt(key, value)
        editor.apply()
    }


    fun saveLong(key: String?, value: Long) {
        val editor: SharedPreferences.Editor = sharedPreferences.edit()
        editor.putLong(key, value)
        editor.apply()
    }

    fun saveBoolean(key: String?, value: Boolean?) {
        val editor: SharedPreferences.Editor = sharedPreferences.edit()
        // A null value throws NullPointerException here, before anything is written.
        editor.putBoolean(key, value!!)
        editor.apply()
    }

    private fun retrieveString(key: String, defValue: String): String? {
        return sharedPreferences.getString(key, defValue)
    }

    fun retrieveBoolean(key: String?, defValue: Boolean): Boolean {
        return sharedPreferences.getBoolean(key, defValue)
    }

    fun retrieveLong(key: String?, defValue: Long): Long {
        return sharedPreferences.getLong(key, defValue)
    }

    private fun retrieveInt(key: String, defValue: Int): Int {
        return sharedPreferences.getInt(key, defValue)
    }

    open fun saveAvailableEnvironments(environments: Map<String, Environment>) {
        val gsonValue = GsonBuilder().disableHtmlEscaping().create().toJson(environments)
        saveString(context.getString(R.string.preferences_environments), gsonValue)
    }

    open fun getAvailableEnvironments(): Map<String , Environment>? {
        val serializedEnvironments =
            retrieveString(
                context.getString(R.string.preferences_environments) , "")
        // The TypeToken keeps the generic Map<String, Environment> type, so Gson builds
        // Environment values rather than plain maps.
        val type = object : TypeToken<Map<String , Environment>>() {}.type
        return GsonBuilder().create().fromJson(serializedEnvironments, type)
    }

    open fun saveActiveEnvironment(environment: Environment?) {
        val gsonValue = GsonBuilder().disableHtmlEscaping().create().toJson(environment)
        saveString(context.getString(R.string.preferences_active_environment), gsonValue)
    }

    open fun getActiveEnvironment(): Environment? {
        val serializedEnvironments =
            retrieveString(
                context.getString(R.string.preferences_active_environment) ,
                "")
        val type = object : TypeToken<Environment>() {}.type

        return GsonBuilder().create().fromJson(serializedEnvironments, type)
    }

    open fun resetActiveEnvironment(){
        // After this removal, getActiveEnvironment reads the empty default and returns null.
        sharedPreferences.edit().remove(context.getString(R.string.preferences_active_environment)).apply()
    }

    open var notificationId: Int
        get() {
            return retrieveInt(context.getString(R.string.preferences_notificationId) , 0)
        }
        set(value) {
            saveInt(context.getString(R.string.preferences_notificationId) , value)
        }

    var tokenAuthorization: String?
        get() {
            return retrieveString(context.getString(R.string.preferences_tokenAuthorization), "")
        }
        set(value) {
            saveString(context.getString(R.string.preferences_tokenAuthorization), value!!)
        }

    /**
     * With no stored token, the getter returns the empty default, which gives "Bearer " with
     * nothing after the space; setting the token to null throws before the write.
     */
    fun getBearerToken(): String {
        return String.format("Bearer %s", tokenAuthorization)
    }

    /**
     * JvmName gives Java callers getIsNotificationsOn and setIsNotificationsOn in place of the
     * default isNotificationsOn and setNotificationsOn. The value reads true until it is first
     * set.
     */
    @get:JvmName("getIsNotificationsOn")
    @set:JvmName("setIsNotificationsOn")
    var isNotificationsOn: Boolean
        get() {
            return retrieveBoolean(context.getString(R.string.preferences_is_notification_on), true)
        }
        set(value) {
            saveBoolean(context.getString(R.string.preferences_is_notification_on), value)
        }

    /**
     * Java callers get the same naming as above, and the value reads true until one is saved.
     */
    @get:JvmName("getIsLocationOn")
    @set:JvmName("setIsLocationOn")
    var isLocationOn: Boolean
        get() {
            return retrieveBoolean(context.getString(R.string.preferences_is_location_on), true)
        }
        set(value) {
            saveBoolean(context.getString(R.string.preferences_is_location_on), value)
        }
}
