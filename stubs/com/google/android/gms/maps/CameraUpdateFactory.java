/*
 * Stand-in for Google Play services, written for running the app under Robolectric
 * (no device, no Play services). Plain code shaped by the app's own calls.
 */
package com.google.android.gms.maps;

import androidx.annotation.NonNull;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

/** Makes camera moves. */
public final class CameraUpdateFactory {

    /** Highest zoom level the stand-in map goes to. */
    static final float MAX_ZOOM = 21f;
    private static final double TILE = 256.0;
    private static final double MAX_MERCATOR_LAT = 85.05112878;

    private CameraUpdateFactory() {
    }

    @NonNull
    public static CameraUpdate newCameraPosition(@NonNull CameraPosition position) {
        if (position == null) {
            throw new NullPointerException("camera position must not be null");
        }
        return new CameraUpdate(current -> position);
    }

    /**
     * Centres the camera on the bounds and picks the largest zoom (Web Mercator, 256 px world at
     * zoom 0) at which the bounds fit in width x height pixels less the padding on each side.
     * Tilt and bearing become 0.
     */
    @NonNull
    public static CameraUpdate newLatLngBounds(@NonNull LatLngBounds bounds, int width, int height, int padding) {
        if (bounds == null) {
            throw new NullPointerException("bounds must not be null");
        }
        return new CameraUpdate(current -> new CameraPosition(bounds.getCenter(),
                zoomToFit(bounds, width - 2 * padding, height - 2 * padding), 0f, 0f));
    }

    static float zoomToFit(LatLngBounds bounds, int width, int height) {
        double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
        if (lngSpan < 0) {
            lngSpan += 360.0;
        }
        double lngFraction = lngSpan / 360.0;
        double latFraction = (mercatorY(bounds.northeast.latitude) - mercatorY(bounds.southwest.latitude))
                / (2 * Math.PI);
        double zoom = MAX_ZOOM;
        zoom = Math.min(zoom, zoomFor(Math.max(width, 1), lngFraction));
        zoom = Math.min(zoom, zoomFor(Math.max(height, 1), latFraction));
        return (float) Math.max(0.0, zoom);
    }

    private static double zoomFor(int pixels, double fraction) {
        if (fraction <= 0) {
            return MAX_ZOOM;
        }
        return Math.log(pixels / TILE / fraction) / Math.log(2);
    }

    private static double mercatorY(double latitude) {
        double lat = Math.toRadians(Math.max(-MAX_MERCATOR_LAT, Math.min(MAX_MERCATOR_LAT, latitude)));
        return Math.log(Math.tan(Math.PI / 4 + lat / 2));
    }
}
