/*
 * Stand-in for Google Play services, written for running the app under Robolectric
 * (no device, no Play services). Plain code shaped by the app's own calls.
 */
package com.google.android.gms.maps.model;

import android.content.Context;
import android.content.res.Resources;
import androidx.annotation.NonNull;
import androidx.annotation.RawRes;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** A map style given as JSON text. */
public final class MapStyleOptions {

    private final String json;

    public MapStyleOptions(@NonNull String json) {
        if (json == null) {
            throw new NullPointerException("json must not be null");
        }
        this.json = json;
    }

    /**
     * Reads the style JSON from a raw resource (UTF-8). Throws Resources.NotFoundException if the
     * resource is missing or cannot be read.
     */
    @NonNull
    public static MapStyleOptions loadRawResourceStyle(@NonNull Context context, @RawRes int resourceId) {
        try (InputStream in = context.getResources().openRawResource(resourceId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new MapStyleOptions(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            Resources.NotFoundException failure =
                    new Resources.NotFoundException("Cannot read raw resource 0x" + Integer.toHexString(resourceId));
            failure.initCause(e);
            throw failure;
        }
    }

    /** The style JSON text. */
    @NonNull
    public String getJson() {
        return json;
    }
}
