/*
 * Server announcement that converts into a local entity.
 */
package com.midanix.transport.data.remote.dto

import com.midanix.transport.data.local.entity.AnnouncementEntity

data class AnnouncementResponse(
    val id: Long,
    val title: String,
    val body: String,
    val publishedAt: Long
) {

    /**
     * Arguments are positional, so they must match AnnouncementEntity's order. isRead is false
     * unless the caller passes it, and the sixth argument is always false.
     */
    fun toEntity(isRead: Boolean = false): AnnouncementEntity = AnnouncementEntity(
        id,
        title,
        body,
        publishedAt,
        isRead,
        false
    )

}
