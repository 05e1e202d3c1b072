/*
 * Callback contract run when a request completes, implemented by RequestDone.
 */
package com.selnenix.alt.navigation.navigation_activity.onRequestListener

interface iRequestDone {
    fun requestDone()
}
