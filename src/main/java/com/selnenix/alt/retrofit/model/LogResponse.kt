/*
 * Reply parsed from writeLog, holding a code and a message.
 */
package com.selnenix.alt.retrofit.model

data class LogResponse(
    var code: Int,
    var message: String
)
