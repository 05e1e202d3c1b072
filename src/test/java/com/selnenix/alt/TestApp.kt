package com.selnenix.alt

import android.provider.Settings

/**
 * Robolectric's host application for the tests (found by its name beside App), standing in for
 * what a device has: an ANDROID_ID (Robolectric's settings have none), and a VM named Dalvik,
 * from which Retrofit picks its Android platform that calls back on the main thread.
 */
class TestApp : App() {
    override fun onCreate() {
        Settings.Secure.putString(contentResolver, Settings.Secure.ANDROID_ID, "robolectric-device-1")
        val vmName = System.getProperty("java.vm.name")
        System.setProperty("java.vm.name", "Dalvik")
        Class.forName("retrofit2.Platform")
        System.setProperty("java.vm.name", vmName)
        super.onCreate()
    }
}
