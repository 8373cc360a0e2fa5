/*
 * One recorded position in a location batch, where speed may be null.
 */
package com.midanix.transport.data.remote.dto

import com.google.gson.annotations.SerializedName

data class LocationPointRequest(
    val latitude: Double,
    val longitude: Double,
    val speed: Float?,
    @SerializedName("recordedAt") val recordedAt: Long
)
