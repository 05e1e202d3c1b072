/*
 * Stand-in for Google Play services, written for running the app under Robolectric
 * (no device, no Play services). Plain code shaped by the app's own calls.
 */
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

/** A task that finished when it was made. Listeners are posted to the main thread. */
final class CompletedTask<TResult> extends Task<TResult> {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final TResult result;
    private final Exception exception;

    CompletedTask(@Nullable TResult result, @Nullable Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    @Override
    public boolean isComplete() {
        return true;
    }

    @Override
    public boolean isSuccessful() {
        return exception == null;
    }

    @Override
    public boolean isCanceled() {
        return false;
    }

    @Override
    public TResult getResult() {
        if (exception != null) {
            throw new IllegalStateException("The task failed", exception);
        }
        return result;
    }

    @Nullable
    @Override
    public Exception getException() {
        return exception;
    }

    @NonNull
    @Override
    public Task<TResult> addOnSuccessListener(@NonNull OnSuccessListener<? super TResult> listener) {
        return addOnSuccessListener(null, listener);
    }

    @NonNull
    @Override
    public Task<TResult> addOnSuccessListener(@Nullable Activity activity,
            @NonNull OnSuccessListener<? super TResult> listener) {
        if (exception == null) {
            deliver(activity, () -> listener.onSuccess(result));
        }
        return this;
    }

    @NonNull
    @Override
    public Task<TResult> addOnFailureListener(@NonNull OnFailureListener listener) {
        return addOnFailureListener(null, listener);
    }

    @NonNull
    @Override
    public Task<TResult> addOnFailureListener(@Nullable Activity activity,
            @NonNull OnFailureListener listener) {
        if (exception != null) {
            deliver(activity, () -> listener.onFailure(exception));
        }
        return this;
    }

    /**
     * Posts the call to the main thread. With an activity, the call is dropped once the activity
     * has stopped (or been destroyed) after the listener was added.
     */
    private static void deliver(@Nullable Activity activity, Runnable call) {
        if (activity == null) {
            MAIN.post(call);
            return;
        }
        final boolean[] stopped = {false};
        if (activity instanceof LifecycleOwner && Looper.myLooper() == Looper.getMainLooper()) {
            Lifecycle lifecycle = ((LifecycleOwner) activity).getLifecycle();
            LifecycleEventObserver observer = (source, event) -> {
                if (event == Lifecycle.Event.ON_STOP || event == Lifecycle.Event.ON_DESTROY) {
                    stopped[0] = true;
                }
            };
            lifecycle.addObserver(observer);
            MAIN.post(() -> {
                lifecycle.removeObserver(observer);
                if (!stopped[0] && !activity.isDestroyed()) {
                    call.run();
                }
            });
        } else {
            MAIN.post(() -> {
                if (!activity.isDestroyed()) {
                    call.run();
                }
            });
        }
    }
}
