package com.selnenix.alt

import android.provider.Settings

/**
 * Robolectric's host application for the tests (found by its name beside App): a device has an
 * ANDROID_ID, Robolectric's settings have none, so one is set before App.onCreate reads it.
 */
class TestApp : App() {
    override fun onCreate() {
        Settings.Secure.putString(contentResolver, Settings.Secure.ANDROID_ID, "robolectric-device-1")
        super.onCreate()
    }
}
