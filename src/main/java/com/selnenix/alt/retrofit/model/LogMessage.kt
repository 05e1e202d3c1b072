/*
 * Body sent by writeLog; Gson emits the keys Level and Message.
 */
package com.selnenix.alt.retrofit.model

import com.google.gson.annotations.SerializedName

data class LogMessage(
    @SerializedName("Level")
    val logLevel: LogLevel,

    @SerializedName("Message")
    val message: String,
)
