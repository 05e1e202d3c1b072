// A stand-in for the Cobrowse.io SDK's accessibility service (io.cobrowse), for running under
// Robolectric: the remote screen-sharing service is not served, so this plain code replaces it.
package io.cobrowse;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.provider.Settings;
import android.view.accessibility.AccessibilityEvent;

/**
 * The accessibility service that full device control would need. It does nothing with events;
 * it only reports whether it is running.
 */
public class CobrowseAccessibilityService extends AccessibilityService {

    private static volatile boolean connected;

    /**
     * True while an instance is connected, or when the user has enabled this service in the
     * accessibility settings.
     */
    public static boolean isRunning(Context context) {
        if (connected)
            return true;
        String enabled = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (enabled == null)
            return false;
        String name = context.getPackageName() + "/" + CobrowseAccessibilityService.class.getName();
        for (String service : enabled.split(":")) {
            if (service.equalsIgnoreCase(name))
                return true;
        }
        return false;
    }

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        connected = true;
    }

    @Override
    public void onDestroy() {
        connected = false;
        super.onDestroy();
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public void onInterrupt() {
    }
}
