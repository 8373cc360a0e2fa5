/*
 * Gson target for the announcement list nested under the JSON data key.
 */
package com.midanix.transport.data.remote.dto

import com.google.gson.annotations.SerializedName

data class AnnouncementListWrapper(
    @SerializedName("data") val data: List<AnnouncementResponse>
)
