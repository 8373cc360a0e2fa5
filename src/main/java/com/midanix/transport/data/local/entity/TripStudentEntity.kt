package com.midanix.transport.data.local.entity

/**
 * Omitting localChange and photoUrl yields false and null; equality compares every field,
 * localChange included.
 */
data class TripStudentEntity(
    val id: Long,
    val tripId: Long,
    val studentId: Long,
    val studentName: String,
    val address: String?,
    val latitude: Double?,
    val longitude: Double?,
    val stopOrder: Int,
    val status: String,
    val pickedUpAt: Long?,
    val droppedOffAt: Long?,
    val localChange: Boolean = false,
    val photoUrl: String? = null
)
