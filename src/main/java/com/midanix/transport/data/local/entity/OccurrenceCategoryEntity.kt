/*
 * Occurrence category row, keyed by an id supplied from outside.
 */
package com.midanix.transport.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "occurrence_category")
data class OccurrenceCategoryEntity(
    @PrimaryKey val id: Long,
    val name: String
)
