/*
 * Unwraps a single trip detail from the JSON field named data.
 */
package com.midanix.transport.data.remote.dto

import com.google.gson.annotations.SerializedName

data class TripDetailWrapper(
    @SerializedName("data") val data: TripDetailResponse
)
