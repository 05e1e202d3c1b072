/*
 * Holds an access and refresh token pair plus a Long expires_in value.
 */
package com.selnenix.alt.retrofit.model

data class Token(
    var access_token: String,
    var refresh_token: String,
    var expires_in: Long
)
