/*
 * Stand-in for Google Play services, written for running the app under Robolectric
 * (no device, no Play services). Plain code shaped by the app's own calls.
 */
package com.google.android.gms.maps.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

/**
 * A line drawn on a map. Made by GoogleMap.addPolyline, which passes in what to do when the
 * polyline is removed.
 */
public final class Polyline {

    private final String id;
    private final Consumer<Polyline> onRemove;
    private final List<LatLng> points;
    private final int color;
    private final float width;
    private final List<PatternItem> pattern;
    private boolean removed;

    public Polyline(@NonNull String id, @NonNull PolylineOptions options, @NonNull Consumer<Polyline> onRemove) {
        this.id = id;
        this.onRemove = onRemove;
        this.points = Collections.unmodifiableList(new ArrayList<>(options.getPoints()));
        this.color = options.getColor();
        this.width = options.getWidth();
        List<PatternItem> p = options.getPattern();
        this.pattern = p == null ? null : Collections.unmodifiableList(new ArrayList<>(p));
    }

    @NonNull
    public String getId() {
        return id;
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

    /** Takes the polyline off the map (GoogleMap.clear() uses this too); later calls do nothing. */
    public void remove() {
        if (!removed) {
            removed = true;
            onRemove.accept(this);
        }
    }

    @NonNull
    @Override
    public String toString() {
        return "Polyline(" + id + ", " + points.size() + " points, color=#"
                + Integer.toHexString(color) + ", width=" + width + ", pattern=" + pattern + ")";
    }
}
