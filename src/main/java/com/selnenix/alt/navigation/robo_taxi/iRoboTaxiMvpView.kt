/*
 * Marker interface for the robo taxi view, declaring no members.
 */
package com.selnenix.alt.navigation.robo_taxi

interface iRoboTaxiMvpView
