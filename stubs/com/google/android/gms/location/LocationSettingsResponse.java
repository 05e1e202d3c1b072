/*
 * Stand-in for Google Play services, written for running the app under Robolectric
 * (no device, no Play services). Plain code shaped by the app's own calls.
 */
package com.google.android.gms.location;

/** The successful answer of a location settings check. */
public class LocationSettingsResponse {

    LocationSettingsResponse() {
    }
}
