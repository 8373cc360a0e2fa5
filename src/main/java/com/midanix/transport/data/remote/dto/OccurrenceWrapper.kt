/*
 * Unwraps a JSON body whose "data" field holds a single occurrence.
 */
package com.midanix.transport.data.remote.dto

import com.google.gson.annotations.SerializedName

data class OccurrenceWrapper(
    @SerializedName("data") val data: OccurrenceResponse
)
