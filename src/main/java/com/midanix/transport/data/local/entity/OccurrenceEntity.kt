/*
 * Room maps each instance to one row of the occurrence table, and createdAt is stored in a column
 * named date, so raw queries must use that name.
 */
package com.midanix.transport.data.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A localId of 0 lets Room assign the key when the row is inserted.
 */
@Entity(tableName = "occurrence")
data class OccurrenceEntity(
    @PrimaryKey(autoGenerate = true) val localId: Long = 0,
    val serverId: Long? = null,
    val categoryId: Long,
    val categoryName: String,
    val title: String,
    val description: String?,
    val priority: String,
    val status: String,
    val studentId: Long?,
    val studentName: String?,
    @ColumnInfo(name = "date") val createdAt: Long,
    val localChange: Boolean = false
)
