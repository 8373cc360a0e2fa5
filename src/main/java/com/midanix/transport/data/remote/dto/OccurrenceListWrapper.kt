/*
 * Unwraps a JSON body whose "data" field holds a list of occurrences.
 */
package com.midanix.transport.data.remote.dto

import com.google.gson.annotations.SerializedName

data class OccurrenceListWrapper(
    @SerializedName("data") val data: List<OccurrenceResponse>
)
