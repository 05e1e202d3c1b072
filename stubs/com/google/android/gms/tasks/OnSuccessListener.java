/*
 * Stand-in for Google Play services, written for running the app under Robolectric
 * (no device, no Play services). Plain code shaped by the app's own calls.
 */
package com.google.android.gms.tasks;

/** Called with the result of a task that succeeded (the result may be null). */
public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
