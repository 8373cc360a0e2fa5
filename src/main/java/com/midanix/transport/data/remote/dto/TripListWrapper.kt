/*
 * Unwraps a list of trips from the JSON field named data.
 */
package com.midanix.transport.data.remote.dto

import com.google.gson.annotations.SerializedName

data class TripListWrapper(
    @SerializedName("data") val data: List<TripResponse>
)
