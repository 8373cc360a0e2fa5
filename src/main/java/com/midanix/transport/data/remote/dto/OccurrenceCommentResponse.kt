/*
 * Holds one occurrence comment received from the server and turns it into a local database entity.
 */
package com.midanix.transport.data.remote.dto

import com.midanix.transport.data.local.entity.OccurrenceCommentEntity

data class OccurrenceCommentResponse(
    val id: Long,
    val occurrenceId: Long,
    val userId: Long,
    val userName: String,
    val body: String,
    val createdAt: Long
) {
    /**
     * The server id fills both id and serverId, and the caller supplies the parent occurrence's
     * local id.
     */
    fun toEntity(occurrenceLocalId: Long) = OccurrenceCommentEntity(
        id = id,
        occurrenceLocalId = occurrenceLocalId,
        serverId = id,
        userId = userId,
        userName = userName,
        body = body,
        createdAt = createdAt
    )
}
