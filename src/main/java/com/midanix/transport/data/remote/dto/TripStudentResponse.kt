package com.midanix.transport.data.remote.dto

import com.midanix.transport.data.local.entity.TripStudentEntity

/**
 * DTO de réponse d'un arrêt (élève) dans un trajet
 */
data class TripStudentResponse(
    val id: Long,
    val tripId: Long,
    val studentId: Long,
    val studentName: String,
    val address: String?,
    val latitude: Double?,
    val longitude: Double?,
    val stopOrder: Int,
    val status: String
) {
    /**
     * Fields copy across one to one. The two positional arguments after status are null, localChange
     * starts false, and photoUrl keeps the entity's default.
     */
    fun toEntity() = TripStudentEntity(
        id = id,
        tripId = tripId,
        studentId = studentId,
        studentName = studentName,
        address = address,
        latitude = latitude,
        longitude = longitude,
        stopOrder = stopOrder,
        status = status,
        null,
        null,
        localChange = false
    )
}
