/*
 * Stand-in for Google Play services, written for running the app under Robolectric
 * (no device, no Play services). Plain code shaped by the app's own calls.
 */
package com.google.android.gms.tasks;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** Factory for already-completed tasks. */
public final class Tasks {

    private Tasks() {
    }

    @NonNull
    public static <TResult> Task<TResult> forResult(@Nullable TResult result) {
        return new CompletedTask<>(result, null);
    }

    @NonNull
    public static <TResult> Task<TResult> forException(@NonNull Exception e) {
        if (e == null) {
            throw new NullPointerException("exception must not be null");
        }
        return new CompletedTask<>(null, e);
    }
}
