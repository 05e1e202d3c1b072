/*
 * Enum pairing each scooter model with a display string. modelId is a var, so any change applies
 * app-wide.
 */
package com.selnenix.alt.navigation.e_scooters.model

enum class EScooterType(var modelId: String) {
    Unknown("Unknown"),
    SpiritS0Cruise("Spirit S0 Cruise"),
    SpiritS1Max("Spirit S1 Max"),
    FireballS0Cruise("Fireball S0 Cruise"),
    FireballS1Max("Fireball S1 Max"),
    BumblebeeS0Cruise("Bumblebee S0 Cruise"),
    BumblebeeS1Max("Bumblebee S1 Max")
}
