/*
 * Request body that carries a refresh token under the JSON key "refreshToken".
 */
package com.midanix.transport.data.remote.dto

import com.google.gson.annotations.SerializedName

data class RefreshRequest(
    @SerializedName("refreshToken") val refreshToken: String
)
