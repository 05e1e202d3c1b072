/*
 * Stand-in for Google Play services, written for running the app under Robolectric
 * (no device, no Play services). Plain code shaped by the app's own calls.
 */
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

/**
 * A fragment showing a GoogleMap. Its view is a plain FrameLayout (the map background) holding
 * one view per marker; see GoogleMap. The fragment keeps one GoogleMap for its whole life.
 */
public class SupportMapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SupportMapFragment() {
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        view.setBackgroundColor(Color.rgb(0xE8, 0xE6, 0xE0));
        map.attachView(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        map.detachView();
        super.onDestroyView();
    }

    /**
     * Posts the callback to the main thread; it is dropped if the fragment is destroyed by the
     * time it runs.
     */
    public void getMapAsync(@NonNull OnMapReadyCallback callback) {
        if (callback == null) {
            throw new NullPointerException("callback must not be null");
        }
        mainHandler.post(() -> {
            if (getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED) {
                callback.onMapReady(map);
            }
        });
    }
}
