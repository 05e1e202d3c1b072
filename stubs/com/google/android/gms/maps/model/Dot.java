/*
 * Stand-in for Google Play services, written for running the app under Robolectric
 * (no device, no Play services). Plain code shaped by the app's own calls.
 */
package com.google.android.gms.maps.model;

import androidx.annotation.NonNull;

/** A dot in a polyline pattern. */
public final class Dot extends PatternItem {

    public Dot() {
    }

    @NonNull
    @Override
    public String toString() {
        return "Dot()";
    }
}
