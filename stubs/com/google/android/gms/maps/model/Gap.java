/*
 * Stand-in for Google Play services, written for running the app under Robolectric
 * (no device, no Play services). Plain code shaped by the app's own calls.
 */
package com.google.android.gms.maps.model;

import androidx.annotation.NonNull;

/** An empty stretch of a polyline pattern, length in pixels. */
public final class Gap extends PatternItem {

    public final float length;

    public Gap(float length) {
        this.length = length;
    }

    @NonNull
    @Override
    public String toString() {
        return "Gap(" + length + ")";
    }
}
