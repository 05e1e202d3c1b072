/*
 * Stand-in for Google Play services, written for running the app under Robolectric
 * (no device, no Play services). Plain code shaped by the app's own calls.
 */
package com.google.android.gms.location;

/** Receives location results and availability changes; override what you need. */
public abstract class LocationCallback {

    public void onLocationResult(LocationResult result) {
    }

    public void onLocationAvailability(LocationAvailability availability) {
    }
}
