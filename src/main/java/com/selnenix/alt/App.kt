package com.selnenix.alt

import android.app.Application

import com.selnenix.alt.navigation.settings.chat.ChatService
import com.selnenix.alt.navigation.settings.screen_sharing.ScreenSharingService

/**
 * Sets up the chat and the screen sharing services once, when the process starts, before any
 * activity is created.
 */
open class App : Application() {

    override fun onCreate() {
        super.onCreate()
        ChatService().getInstance().setup(this)
        ScreenSharingService().getInstance().setup(this)
    }
}
