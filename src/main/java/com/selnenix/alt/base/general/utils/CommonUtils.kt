/*
 * Reads device, app, power and roaming facts from Android framework sources each time a method is
 * called. The class holds no state, and its methods do not depend on one another, except that
 * getFullVersionName delegates to getVersionName. Several methods return a fixed fallback instead
 * of throwing when a value cannot be read.
 */
package com.selnenix.alt.base.general.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.PowerManager
import android.provider.Settings

class CommonUtils {


    @SuppressLint("HardwareIds")
    fun getDeviceId(context: Context) = Settings.Secure.getString(
        context.contentResolver, Settings.Secure.ANDROID_ID)


    /**
     * The manufacturer and model are joined with one space, so a manufacturer "Foo" and a model
     * "Bar" give "Foo Bar".
     */
    fun getDeviceModel(): String {
        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL
        return manufacturer + " " + model
    }

    fun getVersionName(context: Context): String {
        try {
            val info: PackageInfo? =
                context.packageManager.getPackageInfo(context.packageName, 0)
            // Returns from the function as soon as package info is present.
            info?.let { return it.versionName }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        // This fallback is reached when the package lookup throws NameNotFoundException or yields
        // null.
        return "unknown"
    }

    fun isIgnoredBatteryOptimizations(context: Context?): Boolean {
        // When context is null or the API level is below M, this method reports true, so callers
        // treat the app as exempt in those cases.
        if (context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
            if (powerManager != null) {
                return powerManager.isIgnoringBatteryOptimizations(context.packageName)
            }
        }
        return true
    }

    fun isPowerSaveMode(context: Context?): Boolean {
        // When context is null or the API level is below M, this method also returns true, so
        // callers see power-save mode as on.
        if (context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
            if (powerManager != null) {
                return powerManager.isPowerSaveMode
            }
        }
        return true
    }

    fun isDataRoamingEnabled(context: Context): Boolean {
        return try {
            // Roaming counts as enabled only when the stored value is exactly 1. A missing setting
            // defaults to 0, and any exception gives false.
            Settings.Global.getInt(context.contentResolver, Settings.Global.DATA_ROAMING, 0) == 1
        } catch (e: Exception) {
            false
        }
    }

    fun getFullVersionName(context: Context?): String {
        // A null context fails here with a NullPointerException before any package lookup is made.
        return getVersionName(context!!)
    }
}
