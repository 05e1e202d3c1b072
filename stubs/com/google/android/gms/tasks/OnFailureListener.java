/*
 * Stand-in for Google Play services, written for running the app under Robolectric
 * (no device, no Play services). Plain code shaped by the app's own calls.
 */
package com.google.android.gms.tasks;

import androidx.annotation.NonNull;

/** Called with the exception of a task that failed. */
public interface OnFailureListener {
    void onFailure(@NonNull Exception e);
}
