/*
 * Holds one occurrence received from the server, together with its comments, and maps it to a
 * local entity.
 */
package com.midanix.transport.data.remote.dto

import com.midanix.transport.data.local.entity.OccurrenceEntity

data class OccurrenceResponse(
    val id: Long,
    val categoryId: Long,
    val categoryName: String,
    val title: String,
    val description: String?,
    val priority: String,
    val status: String,
    val studentId: Long?,
    val studentName: String?,
    val createdAt: Long,
    val comments: List<OccurrenceCommentResponse> = emptyList()
) {
    /**
     * Copies id into serverId and sets localChange to false. localId defaults to 0 when the caller
     * passes none. The comments list is not part of the returned entity.
     */
    fun toEntity(localId: Long = 0) = OccurrenceEntity(
        localId = localId,
        serverId = id,
        categoryId = categoryId,
        categoryName = categoryName,
        title = title,
        description = description,
        priority = priority,
        status = status,
        studentId = studentId,
        studentName = studentName,
        createdAt = createdAt,
        localChange = false
    )
}
