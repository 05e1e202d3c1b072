/*
 * Stand-in for Google Play services, written for running the app under Robolectric
 * (no device, no Play services). Plain code shaped by the app's own calls.
 */
package com.google.android.gms.maps.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A marker on a map. Made by GoogleMap.addMarker, which passes itself in as the Host so the
 * marker can tell it about removals, changes and info-window requests.
 */
public final class Marker {

    /** What the owning map does for its markers. */
    public interface Host {
        void onMarkerRemoved(@NonNull Marker marker);

        void onMarkerChanged(@NonNull Marker marker);

        void onShowInfoWindow(@NonNull Marker marker);

        void onHideInfoWindow(@NonNull Marker marker);

        boolean isInfoWindowShown(@NonNull Marker marker);
    }

    private final String id;
    private final Host host;
    private LatLng position;
    private String title;
    private BitmapDescriptor icon;
    private boolean visible;
    private Object tag;
    private boolean removed;

    public Marker(@NonNull String id, @NonNull MarkerOptions options, @NonNull Host host) {
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("a marker needs a position");
        }
        this.id = id;
        this.host = host;
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.icon = options.getIcon();
        this.visible = options.isVisible();
    }

    @NonNull
    public String getId() {
        return id;
    }

    @NonNull
    public LatLng getPosition() {
        return position;
    }

    public void setPosition(@NonNull LatLng position) {
        if (position == null) {
            throw new IllegalArgumentException("position must not be null");
        }
        this.position = position;
        changed();
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    public void setTitle(@Nullable String title) {
        this.title = title;
        changed();
    }

    public void setIcon(@Nullable BitmapDescriptor icon) {
        this.icon = icon;
        changed();
    }

    /** The icon given in the options or by setIcon; null means the default image. */
    @Nullable
    public BitmapDescriptor getIcon() {
        return icon;
    }

    public boolean isVisible() {
        return visible;
    }

    /** Hiding a marker also closes its info window. */
    public void setVisible(boolean visible) {
        this.visible = visible;
        if (!visible) {
            hideInfoWindow();
        }
        changed();
    }

    @Nullable
    public Object getTag() {
        return tag;
    }

    public void setTag(@Nullable Object tag) {
        this.tag = tag;
    }

    /**
     * Takes the marker (and its info window) off the map; later calls do nothing. GoogleMap.clear()
     * removes its markers through this method too.
     */
    public void remove() {
        if (removed) {
            return;
        }
        hideInfoWindow();
        removed = true;
        host.onMarkerRemoved(this);
    }

    public void showInfoWindow() {
        if (!removed && visible) {
            host.onShowInfoWindow(this);
        }
    }

    public void hideInfoWindow() {
        if (!removed) {
            host.onHideInfoWindow(this);
        }
    }

    public boolean isInfoWindowShown() {
        return !removed && host.isInfoWindowShown(this);
    }

    private void changed() {
        if (!removed) {
            host.onMarkerChanged(this);
        }
    }

    @NonNull
    @Override
    public String toString() {
        return "Marker(" + id + ", " + position + ", title=" + title + ", tag=" + tag + ")";
    }
}
