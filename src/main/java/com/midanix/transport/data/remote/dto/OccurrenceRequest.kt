/*
 * Request body for an occurrence, where description and studentId may be null.
 */
package com.midanix.transport.data.remote.dto

data class OccurrenceRequest(
    val categoryId: Long,
    val title: String,
    val description: String?,
    val priority: String,
    val studentId: Long?
)
