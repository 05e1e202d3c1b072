// A stand-in for the Intercom Android SDK's entry point (io.intercom.android.sdk.Intercom), for
// running under Robolectric: the served intercom-sdk-base 10.6.0 drags Jetpack Compose and
// okhttp 4 over this build's pins, so this plain code replaces it.
package io.intercom.android.sdk;

import android.app.Application;
import android.util.Log;

/**
 * The chat client. It keeps the keys it was initialized with, whether a user is registered, the
 * launcher visibility and whether the messenger was opened; no chat UI is started.
 * Calls made before {@link #initialize(Application, String, String)} are logged and ignored.
 */
public class Intercom {

    public enum Visibility { VISIBLE, GONE }

    private static final String TAG = "Intercom";
    private static final Intercom client = new Intercom();

    private Application application;
    private String apiKey;
    private String appId;
    private boolean userRegistered;
    private boolean messengerShown;
    private Visibility launcherVisibility = Visibility.GONE;

    private Intercom() {
    }

    public static synchronized void initialize(Application application, String apiKey, String appId) {
        client.application = application;
        client.apiKey = apiKey;
        client.appId = appId;
    }

    public static synchronized Intercom client() {
        return client;
    }

    public synchronized void registerUnidentifiedUser() {
        if (notInitialized("registerUnidentifiedUser"))
            return;
        userRegistered = true;
    }

    public synchronized void setLauncherVisibility(Visibility visibility) {
        if (notInitialized("setLauncherVisibility"))
            return;
        launcherVisibility = visibility;
    }

    /** Records that the messenger was opened; a registered user is needed. */
    public synchronized void displayMessenger() {
        if (notInitialized("displayMessenger"))
            return;
        if (!userRegistered) {
            Log.e(TAG, "displayMessenger: no user registered");
            return;
        }
        messengerShown = true;
    }

    /** Clears the user and closes the messenger. */
    public synchronized void logout() {
        if (notInitialized("logout"))
            return;
        userRegistered = false;
        messengerShown = false;
    }

    public synchronized boolean isInitialized() {
        return application != null;
    }

    public synchronized boolean isMessengerShown() {
        return messengerShown;
    }

    private boolean notInitialized(String call) {
        if (application != null)
            return false;
        Log.e(TAG, call + ": Intercom.initialize has not been called");
        return true;
    }
}
