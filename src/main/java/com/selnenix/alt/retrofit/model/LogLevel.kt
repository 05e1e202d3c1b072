/*
 * Six log levels, each carrying an integer from Verbose 0 up to Fatal 5.
 */
package com.selnenix.alt.retrofit.model

enum class LogLevel(val value: Int) {
    Verbose(0), Debug(1), Information(2), Warning(3), Error(4), Fatal(5)
}
