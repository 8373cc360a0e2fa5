package com.midanix.transport.data.remote.dto

import com.midanix.transport.data.local.entity.TripEntity

/**
 * DTO de réponse d'un trajet
 */
data class TripResponse(
    val id: Long,
    val routeId: Long,
    val routeName: String,
    val driverId: Long?,
    val driverName: String?,
    val vehiclePlate: String?,
    val tripDate: String,
    val direction: String,
    val status: String,
    val startedAt: String?,
    val completedAt: String?,
    val totalStudents: Int,
    val pickedUpCount: Int,
    val absentCount: Int,
    val createdAt: String
) {
    /**
     * direction becomes the trip type and totalStudents the student count. The school and departure
     * time are not in this response and stay empty or null; startedAt (text here) stays null, as
     * the phone keeps its own and the repository fills an empty one from it. syncedAt records when
     * this conversion ran.
     */
    fun toEntity() = TripEntity(
        id = id,
        routeId = routeId,
        routeName = routeName,
        schoolName = "",
        schoolLatitude = null,
        schoolLongitude = null,
        tripDate = tripDate,
        departureTime = null,
        status = status,
        tripType = direction,
        studentCount = totalStudents,
        startedAt = null,
        syncedAt = System.currentTimeMillis()
    )
}
