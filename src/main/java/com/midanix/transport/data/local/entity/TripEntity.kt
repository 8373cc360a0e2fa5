/*
 * Room table trip, one row per trip keyed by id, with route and school details, status and type as
 * text, and nullable Long start, sync and finish times.
 */
package com.midanix.transport.data.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * SQL must use the column names date and type, since those columns back tripDate and tripType;
 * finishedAt defaults to null.
 */
@Entity(tableName = "trip")
data class TripEntity(
    @PrimaryKey val id: Long,
    val routeId: Long,
    val routeName: String,
    val schoolName: String,
    val schoolLatitude: Double?,
    val schoolLongitude: Double?,
    @ColumnInfo(name = "date") val tripDate: String,
    val departureTime: String?,
    val status: String,
    @ColumnInfo(name = "type") val tripType: String,
    val studentCount: Int,
    val startedAt: Long?,
    val syncedAt: Long?,
    val finishedAt: Long? = null
)
