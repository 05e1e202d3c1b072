/*
 * Stand-in for Google Play services, written for running the app under Robolectric
 * (no device, no Play services). Plain code shaped by the app's own calls.
 */
package com.google.android.gms.common;

/** Result codes of the Play services availability check. */
public final class ConnectionResult {

    /** Play services are present and usable; the only answer these stand-ins give. */
    public static final int SUCCESS = 0;

    private ConnectionResult() {
    }
}
