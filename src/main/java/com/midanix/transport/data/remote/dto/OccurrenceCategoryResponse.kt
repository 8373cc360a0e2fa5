/*
 * Occurrence category from the server, copied field for field into its local entity.
 */
package com.midanix.transport.data.remote.dto

import com.midanix.transport.data.local.entity.OccurrenceCategoryEntity

data class OccurrenceCategoryResponse(
    val id: Long,
    val name: String
) {

    fun toEntity(): OccurrenceCategoryEntity = OccurrenceCategoryEntity(
        id = id,
        name = name
    )

}
