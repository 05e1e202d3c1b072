/*
 * Stand-in for Google Play services, written for running the app under Robolectric
 * (no device, no Play services). Plain code shaped by the app's own calls.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** Availability check that always reports Play services as present. */
public class GoogleApiAvailability {

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    GoogleApiAvailability() {
    }

    @NonNull
    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    /** Always {@link ConnectionResult#SUCCESS}. */
    public int isGooglePlayServicesAvailable(@NonNull Context context) {
        return ConnectionResult.SUCCESS;
    }

    /** No error is ever reported, so none is resolvable. */
    public boolean isUserResolvableError(int errorCode) {
        return false;
    }

    /** There is no error to explain, so no dialog is made. */
    @Nullable
    public Dialog getErrorDialog(@NonNull Activity activity, int errorCode, int requestCode) {
        return null;
    }
}
