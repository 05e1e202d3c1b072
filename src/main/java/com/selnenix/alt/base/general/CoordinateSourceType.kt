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
     * This is an ordinary member function, not a constructor, so every constant's value stays 0
     * until it is called.
     */
    fun CoordinateSourceType(value: Int) {
        this.value = value
    }
}
