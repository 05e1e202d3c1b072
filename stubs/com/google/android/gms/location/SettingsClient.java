/*
 * Stand-in for Google Play services, written for running the app under Robolectric
 * (no device, no Play services). Plain code shaped by the app's own calls.
 */
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import androidx.annotation.NonNull;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** Checks the device's location settings through Android's LocationManager. */
public class SettingsClient {

    private final Context context;

    SettingsClient(@NonNull Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Succeeds when the GPS provider is enabled; otherwise fails with a ResolvableApiException
     * whose resolution opens the system location settings.
     */
    @NonNull
    public Task<LocationSettingsResponse> checkLocationSettings(@NonNull LocationSettingsRequest request) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gpsOn = false;
        if (manager != null) {
            try {
                gpsOn = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            } catch (IllegalArgumentException | SecurityException e) {
                gpsOn = false;
            }
        }
        if (gpsOn) {
            return Tasks.forResult(new LocationSettingsResponse());
        }
        Intent settings = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        PendingIntent resolution = PendingIntent.getActivity(context, 0, settings, PendingIntent.FLAG_IMMUTABLE);
        return Tasks.forException(new ResolvableApiException(ResolvableApiException.RESOLUTION_REQUIRED,
                "Location settings are not satisfied: GPS is off", resolution));
    }
}
