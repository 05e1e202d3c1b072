/*
 * Stand-in for Google Play services, written for running the app under Robolectric
 * (no device, no Play services). Plain code shaped by the app's own calls.
 */
package com.google.android.gms.tasks;

import android.app.Activity;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The outcome of an asynchronous operation. Every task made by these stand-ins is already
 * complete when it is handed out; listeners are still called later, on the main thread.
 */
public abstract class Task<TResult> {

    public abstract boolean isComplete();

    public abstract boolean isSuccessful();

    public abstract boolean isCanceled();

    /** The result of a successful task; throws if the task failed. */
    public abstract TResult getResult();

    @Nullable
    public abstract Exception getException();

    @NonNull
    public abstract Task<TResult> addOnSuccessListener(@NonNull OnSuccessListener<? super TResult> listener);

    /** As above, but the call is dropped if the activity stops before it is delivered. */
    @NonNull
    public abstract Task<TResult> addOnSuccessListener(@NonNull Activity activity,
            @NonNull OnSuccessListener<? super TResult> listener);

    @NonNull
    public abstract Task<TResult> addOnFailureListener(@NonNull OnFailureListener listener);

    /** As above, but the call is dropped if the activity stops before it is delivered. */
    @NonNull
    public abstract Task<TResult> addOnFailureListener(@NonNull Activity activity,
            @NonNull OnFailureListener listener);
}
