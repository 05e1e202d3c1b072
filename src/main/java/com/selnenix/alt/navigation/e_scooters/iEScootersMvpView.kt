/*
 * Marker interface with no members; implementing it adds no behavior.
 */
package com.selnenix.alt.navigation.e_scooters

interface iEScootersMvpView
