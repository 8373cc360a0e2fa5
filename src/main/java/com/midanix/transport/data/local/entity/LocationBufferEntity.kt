/*
 * Buffered location point; id 0 lets Room assign the key on insert, and synced starts false.
 */
package com.midanix.transport.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "location_buffer")
data class LocationBufferEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val tripId: Long,
    val latitude: Double,
    val longitude: Double,
    val speed: Float?,
    val recordedAt: Long,
    val synced: Boolean = false
)
