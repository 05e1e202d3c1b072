/*
 * Marker interface for the settings view, declaring no members.
 */
package com.selnenix.alt.navigation.settings

interface iSettingsMvpView
