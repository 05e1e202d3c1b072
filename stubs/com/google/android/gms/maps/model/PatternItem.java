/*
 * Stand-in for Google Play services, written for running the app under Robolectric
 * (no device, no Play services). Plain code shaped by the app's own calls.
 */
package com.google.android.gms.maps.model;

/** One element of a polyline stroke pattern: Dash, Gap or Dot. */
public class PatternItem {

    PatternItem() {
    }
}
