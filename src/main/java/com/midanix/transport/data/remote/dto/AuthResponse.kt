/*
 * An access and refresh token pair, parsed from JSON by the Gson converter.
 */
package com.midanix.transport.data.remote.dto

data class AuthResponse(
    val accessToken: String,
    val refreshToken: String
)
