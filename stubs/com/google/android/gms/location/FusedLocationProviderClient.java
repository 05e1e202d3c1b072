/*
 * Stand-in for Google Play services, written for running the app under Robolectric
 * (no device, no Play services). Plain code shaped by the app's own calls.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Location client backed by Android's LocationManager (the GPS, network and fused providers),
 * so locations set on Robolectric's LocationManager reach the app.
 */
public class FusedLocationProviderClient {

    private static final String[] PROVIDERS = {
        LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.FUSED_PROVIDER
    };

    /** Listeners registered for each callback, shared by all clients so any client can remove them. */
    private static final Map<LocationCallback, List<LocationListener>> REGISTERED = new IdentityHashMap<>();

    private final Context context;

    public FusedLocationProviderClient(@NonNull Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private LocationManager manager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** The newest last-known location of the providers, or null (as a successful result) if none. */
    @NonNull
    public Task<Location> getLastLocation() {
        LocationManager manager = manager();
        Location best = null;
        if (manager != null) {
            for (String provider : PROVIDERS) {
                Location candidate;
                try {
                    candidate = manager.getLastKnownLocation(provider);
                } catch (IllegalArgumentException e) {
                    continue;
                } catch (SecurityException e) {
                    return Tasks.forException(e);
                }
                if (candidate != null && (best == null || candidate.getTime() > best.getTime())) {
                    best = candidate;
                }
            }
        }
        return Tasks.forResult(best);
    }

    /**
     * Delivers each location of the GPS, network and fused providers to the callback as a
     * LocationResult, on the given looper (the calling thread's looper, or the main one, when
     * null). Registering the same callback again replaces the earlier registration.
     */
    @NonNull
    public Task<Void> requestLocationUpdates(@NonNull LocationRequest request,
            @NonNull LocationCallback callback, @Nullable Looper looper) {
        removeListeners(callback);
        LocationManager manager = manager();
        if (manager == null) {
            return Tasks.forException(new IllegalStateException("No LocationManager"));
        }
        if (looper == null) {
            looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        }
        List<String> existing = manager.getAllProviders();
        List<LocationListener> listeners = new ArrayList<>();
        try {
            for (String provider : PROVIDERS) {
                if (existing != null && !existing.contains(provider)) {
                    continue;
                }
                LocationListener listener = new LocationListener() {
                    @Override
                    public void onLocationChanged(@NonNull Location location) {
                        callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
                    }

                    @Override
                    public void onProviderEnabled(@NonNull String p) {
                        callback.onLocationAvailability(new LocationAvailability(true));
                    }

                    @Override
                    public void onProviderDisabled(@NonNull String p) {
                        callback.onLocationAvailability(new LocationAvailability(anyEnabled(manager)));
                    }
                };
                manager.requestLocationUpdates(provider, request.getInterval(), 0f, listener, looper);
                listeners.add(listener);
            }
        } catch (SecurityException e) {
            for (LocationListener l : listeners) {
                manager.removeUpdates(l);
            }
            return Tasks.forException(e);
        }
        synchronized (REGISTERED) {
            REGISTERED.put(callback, listeners);
        }
        return Tasks.forResult(null);
    }

    /** Stops the updates registered for the callback; nothing happens if there are none. */
    @NonNull
    public Task<Void> removeLocationUpdates(@NonNull LocationCallback callback) {
        removeListeners(callback);
        return Tasks.forResult(null);
    }

    private void removeListeners(LocationCallback callback) {
        List<LocationListener> listeners;
        synchronized (REGISTERED) {
            listeners = REGISTERED.remove(callback);
        }
        LocationManager manager = manager();
        if (listeners != null && manager != null) {
            for (LocationListener l : listeners) {
                manager.removeUpdates(l);
            }
        }
    }

    private static boolean anyEnabled(LocationManager manager) {
        for (String provider : PROVIDERS) {
            try {
                if (manager.isProviderEnabled(provider)) {
                    return true;
                }
            } catch (IllegalArgumentException ignored) {
                // unknown provider
            }
        }
        return false;
    }
}
