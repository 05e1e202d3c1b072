/*
 * Marker interface for the navigation screen's view role; it has no members.
 */
package com.selnenix.alt.navigation.navigation_activity

interface iNavigationMvpView
