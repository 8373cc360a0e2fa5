/*
 * Room table trip_student, one row per student on a trip, with the stop's address, nullable
 * coordinates, status and pickup or drop-off times.
 */
package com.midanix.transport.data.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * tripId holds a trip id but declares no foreign key; stopOrder is stored as column sequence, and
 * localChange defaults to false.
 */
@Entity(tableName = "trip_student")
data class TripStudentEntity(
    @PrimaryKey val id: Long,
    val tripId: Long,
    val studentId: Long,
    val studentName: String,
    val address: String?,
    val latitude: Double?,
    val longitude: Double?,
    @ColumnInfo(name = "sequence") val stopOrder: Int,
    val status: String,
    val pickedUpAt: Long?,
    val droppedOffAt: Long?,
    val localChange: Boolean = false,
    val photoUrl: String? = null
)
