/*
 * Stand-in for Google Play services, written for running the app under Robolectric
 * (no device, no Play services). Plain code shaped by the app's own calls.
 */
package com.google.android.gms.common.api;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;
import androidx.annotation.NonNull;

/** A failure the user can fix by going through the screen held in {@link #getResolution()}. */
public class ResolvableApiException extends ApiException {

    private static final long serialVersionUID = 1L;

    /** Status code meaning "the user must act"; used for disabled location settings. */
    public static final int RESOLUTION_REQUIRED = 6;

    private final PendingIntent resolution;

    public ResolvableApiException(int statusCode, @NonNull String message, @NonNull PendingIntent resolution) {
        super(statusCode, message);
        this.resolution = resolution;
    }

    @NonNull
    public PendingIntent getResolution() {
        return resolution;
    }

    /** Starts the resolution screen; its result comes back to the activity's onActivityResult. */
    public void startResolutionForResult(@NonNull Activity activity, int requestCode)
            throws IntentSender.SendIntentException {
        activity.startIntentSenderForResult(resolution.getIntentSender(), requestCode, null, 0, 0, 0);
    }
}
