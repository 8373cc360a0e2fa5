/*
 * Gson target that unwraps the auth response from the JSON data key.
 */
package com.midanix.transport.data.remote.dto

import com.google.gson.annotations.SerializedName

data class AuthResponseWrapper(
    @SerializedName("data") val data: AuthResponse
)
