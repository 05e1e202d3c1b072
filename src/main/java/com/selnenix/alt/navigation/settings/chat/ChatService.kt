/*
 * Wraps the Intercom client used for the settings chat. setup initializes Intercom and registers
 * an unidentified user, so it must run before the other methods, which all act through
 * Intercom.client().
 */
package com.selnenix.alt.navigation.settings.chat

import android.app.Application

import io.intercom.android.sdk.Intercom

open class ChatService {

    private var instance: ChatService? = null

    fun getInstance() = instance ?: ChatService()

    fun setup(application: Application) {
        Intercom.initialize(application, "YOUR_INTERCOM_API_KEY", "YOUR_INTERCOM_APP_ID")
        Intercom.client().registerUnidentifiedUser()
    }

    fun applyLauncher(visibility: Boolean) {
        val visible = if (visibility) Intercom.Visibility.VISIBLE else Intercom.Visibility.GONE
        Intercom.client().setLauncherVisibility(visible)
    }

    fun openMessage() {
        Intercom.client().displayMessenger()
    }

    fun logout() {
        Intercom.client().logout()
        // Registering again right after logout puts the client back in the state setup leaves it
        // in.
        Intercom.client().registerUnidentifiedUser()
    }
}
