/*
 * Unwraps a JSON body whose "data" field holds the transport settings.
 */
package com.midanix.transport.data.remote.dto

import com.google.gson.annotations.SerializedName

data class SettingsWrapper(
    @SerializedName("data") val data: TransportSettingsResponse
)
