/*
 * Room row in pending_sync that stores a queued request as action, endpoint, method and payload
 * strings.
 */
package com.midanix.transport.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * An id of 0 lets Room generate the key, and new rows default to POST, pending status, zero
 * retries and five maximum retries.
 */
@Entity(tableName = "pending_sync")
data class PendingSyncEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val action: String,
    val payload: String,
    val endpoint: String,
    val method: String = "POST",
    val createdAt: Long,
    val status: String = "pending",
    val retryCount: Int = 0,
    val lastError: String? = null,
    val maxRetries: Int = 5,
    val lastAttemptAt: Long? = null
)
