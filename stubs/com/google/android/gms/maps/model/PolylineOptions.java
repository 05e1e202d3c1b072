/*
 * Stand-in for Google Play services, written for running the app under Robolectric
 * (no device, no Play services). Plain code shaped by the app's own calls.
 */
package com.google.android.gms.maps.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import java.util.ArrayList;
import java.util.List;

/** Settings for a polyline to be added with GoogleMap.addPolyline. */
public final class PolylineOptions {

    private final List<LatLng> points = new ArrayList<>();
    private int color = 0xff000000;
    private float width = 10f;
    private List<PatternItem> pattern;

    public PolylineOptions() {
    }

    /** Appends the points in order (a null list throws NullPointerException). */
    @NonNull
    public PolylineOptions addAll(Iterable<LatLng> points) {
        for (LatLng point : points) {
            this.points.add(point);
        }
        return this;
    }

    /** ARGB color. */
    @NonNull
    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    /** Stroke width in pixels. */
    @NonNull
    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    /** Stroke pattern; null means a solid line. */
    @NonNull
    public PolylineOptions pattern(@Nullable List<PatternItem> pattern) {
        this.pattern = pattern == null ? null : new ArrayList<>(pattern);
        return this;
    }

    @NonNull
    public List<LatLng> getPoints() {
        return points;
    }

    public int getColor() {
        return color;
    }

    public float getWidth() {
        return width;
    }

    @Nullable
    public List<PatternItem> getPattern() {
        return pattern;
    }
}
