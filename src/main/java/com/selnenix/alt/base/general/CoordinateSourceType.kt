package com.selnenix.alt.base.general

enum class CoordinateSourceType {
    Ituran,
    Driver,
    Passenger,
    Accompany,
    Undefined;

    var value: Int = 0
        private set

    /**
     * Nothing calls this, so every constant's value stays 0.
     */
    fun assignValue(value: Int) {
        this.value = value
    }
}
