/*
 * Announcement row keyed by an outside id; isRead and localChange start false.
 */
package com.midanix.transport.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "announcement")
data class AnnouncementEntity(
    @PrimaryKey val id: Long,
    val title: String,
    val body: String,
    val publishedAt: Long,
    val isRead: Boolean = false,
    val localChange: Boolean = false
)
