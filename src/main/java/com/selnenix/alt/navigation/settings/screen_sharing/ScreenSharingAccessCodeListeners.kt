/*
 * Callback through which ScreenSharingService hands a new session access code to its caller.
 */
package com.selnenix.alt.navigation.settings.screen_sharing

interface ScreenSharingAccessCodeListeners {

    fun onAccessCodeGeneratedSuccess(accessCode: String)
}
