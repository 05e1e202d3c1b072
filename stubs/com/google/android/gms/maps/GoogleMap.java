/*
 * Stand-in for Google Play services, written for running the app under Robolectric
 * (no device, no Play services). Plain code shaped by the app's own calls.
 */
package com.google.android.gms.maps;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * A map without tiles: it keeps its markers, polylines, camera position and style, and, when
 * shown by a SupportMapFragment, puts one small clickable TextView per marker (the marker title,
 * or "\u2022" when it has none; the view's tag is the Marker) into the fragment's FrameLayout.
 * A click on a marker view goes to the OnMarkerClickListener; if that is missing or returns false
 * the camera centres on the marker and its info window opens. A click on the background closes
 * any info window and calls the OnMapClickListener with the camera target. Camera moves are
 * applied at once. Call on the main thread.
 */
public final class GoogleMap {

    /** Called when a marker is clicked; return true to skip the default behaviour. */
    public interface OnMarkerClickListener {
        boolean onMarkerClick(@NonNull Marker marker);
    }

    /** Called when the map (not a marker) is clicked. */
    public interface OnMapClickListener {
        void onMapClick(@NonNull LatLng point);
    }

    /**
     * Supplies info-window views. getInfoWindow is asked first for the whole window; if it
     * returns null, getInfoContents is asked; if both return null a plain title view is used.
     */
    public interface InfoWindowAdapter {
        @Nullable
        View getInfoWindow(Marker marker);

        @Nullable
        View getInfoContents(Marker marker);
    }

    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final Map<Marker, View> markerViews = new IdentityHashMap<>();
    private final UiSettings uiSettings = new UiSettings();
    private final Marker.Host markerHost = new MarkerHost();
    private int nextId;

    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 0f, 0f, 0f);
    private MapStyleOptions mapStyle;
    private boolean trafficEnabled;
    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;
    private InfoWindowAdapter infoWindowAdapter;

    private FrameLayout mapView;
    private Marker infoWindowMarker;
    private View infoWindowView;

    /** A map not shown in any view; SupportMapFragment makes the one it shows. */
    public GoogleMap() {
    }

    // ---- markers and polylines -------------------------------------------------------------

    /** Adds a marker; the options must have a position. */
    @NonNull
    public Marker addMarker(@NonNull MarkerOptions options) {
        Marker marker = new Marker("m" + (nextId++), options, markerHost);
        markers.add(marker);
        if (mapView != null) {
            addMarkerView(marker);
        }
        return marker;
    }

    @NonNull
    public Polyline addPolyline(@NonNull PolylineOptions options) {
        Polyline polyline = new Polyline("pl" + (nextId++), options, polylines::remove);
        polylines.add(polyline);
        return polyline;
    }

    /** Removes every marker and polyline (listeners, camera and style stay). */
    public void clear() {
        for (Marker marker : new ArrayList<>(markers)) {
            marker.remove();
        }
        for (Polyline polyline : new ArrayList<>(polylines)) {
            polyline.remove();
        }
    }

    /** The markers currently on the map, in the order they were added. */
    @NonNull
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<>(markers));
    }

    /** The polylines currently on the map, in the order they were added. */
    @NonNull
    public List<Polyline> getPolylines() {
        return Collections.unmodifiableList(new ArrayList<>(polylines));
    }

    // ---- camera, style, settings ------------------------------------------------------------

    @NonNull
    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void moveCamera(@NonNull CameraUpdate update) {
        cameraPosition = update.applyTo(cameraPosition);
        placeMarkerViews();
    }

    /** Same as moveCamera: there is no animation. */
    public void animateCamera(@NonNull CameraUpdate update) {
        moveCamera(update);
    }

    /**
     * Sets the style (null clears it). Returns false, keeping the old style, when the JSON is not
     * a JSON array.
     */
    public boolean setMapStyle(@Nullable MapStyleOptions style) {
        if (style != null) {
            try {
                new JSONArray(style.getJson());
            } catch (JSONException e) {
                return false;
            }
        }
        mapStyle = style;
        return true;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    // ---- listeners ---------------------------------------------------------------------------

    public void setOnMarkerClickListener(@Nullable OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapClickListener(@Nullable OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setInfoWindowAdapter(@Nullable InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    // ---- the view (used by SupportMapFragment) ----------------------------------------------

    void attachView(@NonNull FrameLayout view) {
        detachView();
        mapView = view;
        view.setClickable(true);
        view.setOnClickListener(v -> onBackgroundClick());
        view.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> placeMarkerViews());
        for (Marker marker : markers) {
            addMarkerView(marker);
        }
        if (infoWindowView != null) {
            placeInfoWindowView();
        }
    }

    void detachView() {
        if (mapView == null) {
            return;
        }
        for (View v : markerViews.values()) {
            mapView.removeView(v);
        }
        markerViews.clear();
        if (infoWindowView != null && infoWindowView.getParent() == mapView) {
            mapView.removeView(infoWindowView);
        }
        mapView.setOnClickListener(null);
        mapView = null;
    }

    private void addMarkerView(Marker marker) {
        TextView view = new TextView(mapView.getContext());
        view.setTag(marker);
        view.setClickable(true);
        view.setPadding(4, 2, 4, 2);
        view.setOnClickListener(v -> onMarkerViewClick(marker));
        markerViews.put(marker, view);
        updateMarkerView(marker);
        mapView.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void updateMarkerView(Marker marker) {
        View view = markerViews.get(marker);
        if (view instanceof TextView) {
            String title = marker.getTitle();
            ((TextView) view).setText(title != null ? title : "\u2022");
            view.setVisibility(marker.isVisible() ? View.VISIBLE : View.GONE);
            placeMarkerView(marker, view);
        }
    }

    private void placeMarkerViews() {
        for (Map.Entry<Marker, View> entry : markerViews.entrySet()) {
            placeMarkerView(entry.getKey(), entry.getValue());
        }
    }

    /** Puts a marker's view where its position falls in the camera's view (Web Mercator, 256 dp tiles). */
    private void placeMarkerView(Marker marker, View view) {
        double world = 256 * mapView.getResources().getDisplayMetrics().density * Math.pow(2, cameraPosition.zoom);
        LatLng p = marker.getPosition(), c = cameraPosition.target;
        view.setTranslationX((float) ((p.longitude - c.longitude) / 360 * world + mapView.getWidth() / 2.0));
        view.setTranslationY((float) ((mercatorY(p) - mercatorY(c)) * world + mapView.getHeight() / 2.0));
    }

    private static double mercatorY(LatLng p) {
        double sin = Math.sin(Math.toRadians(p.latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private void onMarkerViewClick(Marker marker) {
        if (!markers.contains(marker)) {
            return;
        }
        if (markerClickListener != null && markerClickListener.onMarkerClick(marker)) {
            return;
        }
        cameraPosition = new CameraPosition(marker.getPosition(), cameraPosition.zoom,
                cameraPosition.tilt, cameraPosition.bearing);
        marker.showInfoWindow();
    }

    private void onBackgroundClick() {
        if (infoWindowMarker != null) {
            infoWindowMarker.hideInfoWindow();
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(cameraPosition.target);
        }
    }

    private void openInfoWindow(Marker marker) {
        closeInfoWindow();
        View view = null;
        if (infoWindowAdapter != null) {
            view = infoWindowAdapter.getInfoWindow(marker);
            if (view == null) {
                view = infoWindowAdapter.getInfoContents(marker);
            }
        }
        if (view == null) {
            if (marker.getTitle() == null) {
                return;
            }
            if (mapView != null) {
                TextView title = new TextView(mapView.getContext());
                title.setText(marker.getTitle());
                title.setBackgroundColor(Color.WHITE);
                title.setPadding(8, 4, 8, 4);
                view = title;
            }
        }
        infoWindowMarker = marker;
        infoWindowView = view;
        if (mapView != null && view != null) {
            placeInfoWindowView();
        }
    }

    private void placeInfoWindowView() {
        ViewParent parent = infoWindowView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(infoWindowView);
        }
        mapView.addView(infoWindowView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL | Gravity.TOP));
    }

    private void closeInfoWindow() {
        if (infoWindowView != null && mapView != null && infoWindowView.getParent() == mapView) {
            mapView.removeView(infoWindowView);
        }
        infoWindowMarker = null;
        infoWindowView = null;
    }

    private final class MarkerHost implements Marker.Host {

        @Override
        public void onMarkerRemoved(@NonNull Marker marker) {
            if (marker == infoWindowMarker) {
                closeInfoWindow();
            }
            markers.remove(marker);
            View view = markerViews.remove(marker);
            if (view != null && mapView != null) {
                mapView.removeView(view);
            }
        }

        @Override
        public void onMarkerChanged(@NonNull Marker marker) {
            updateMarkerView(marker);
        }

        @Override
        public void onShowInfoWindow(@NonNull Marker marker) {
            openInfoWindow(marker);
        }

        @Override
        public void onHideInfoWindow(@NonNull Marker marker) {
            if (marker == infoWindowMarker) {
                closeInfoWindow();
            }
        }

        @Override
        public boolean isInfoWindowShown(@NonNull Marker marker) {
            return marker == infoWindowMarker;
        }
    }
}
