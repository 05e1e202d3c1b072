/*
 * Marks a tracker; registerTrackers keeps only trackers whose isEnabled is true.
 */
package com.selnenix.alt.base.analytics

interface ITracker {

    val isEnabled: Boolean
}
