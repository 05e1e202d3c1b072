/*
 * Stand-in for Google Play services, written for running the app under Robolectric
 * (no device, no Play services). Plain code shaped by the app's own calls.
 */
package com.google.android.gms.common.api;

import androidx.annotation.Nullable;

/** A failed call, carrying a numeric status code. */
public class ApiException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int statusCode;

    public ApiException(int statusCode, @Nullable String message) {
        super(statusCode + ": " + (message == null ? "" : message));
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
