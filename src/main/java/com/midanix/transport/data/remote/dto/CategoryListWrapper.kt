/*
 * Gson target for occurrence categories nested under the JSON data key.
 */
package com.midanix.transport.data.remote.dto

import com.google.gson.annotations.SerializedName

data class CategoryListWrapper(
    @SerializedName("data") val data: List<OccurrenceCategoryResponse>
)
