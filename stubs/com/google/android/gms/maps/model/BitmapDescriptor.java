/*
 * Stand-in for Google Play services, written for running the app under Robolectric
 * (no device, no Play services). Plain code shaped by the app's own calls.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;
import androidx.annotation.NonNull;

/** An image for a marker. Made by BitmapDescriptorFactory. */
public final class BitmapDescriptor {

    private final Bitmap bitmap;

    BitmapDescriptor(@NonNull Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @NonNull
    Bitmap getBitmap() {
        return bitmap;
    }

    @NonNull
    @Override
    public String toString() {
        return "BitmapDescriptor(" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")";
    }
}
