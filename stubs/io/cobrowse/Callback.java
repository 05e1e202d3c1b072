// A stand-in for the Cobrowse.io SDK's result callback (io.cobrowse), for running under Robolectric:
// the remote screen-sharing service is not served, so this plain code replaces it.
package io.cobrowse;

/**
 * Receives the outcome of an asynchronous call: an error, or null and the result.
 *
 * @param <E> the error type
 * @param <T> the result type
 */
public interface Callback<E, T> {
    void call(E error, T result);
}
