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
     * Maps routeId to grpInstanceId, routeName to both grpName and schoolYear, and tripDate to
     * routeLabel. Driver, vehicle, timing and count fields are not kept. cachedAt records when
     * this conversion ran.
     */
    fun toEntity() = TripEntity(
        id = id,
        grpInstanceId = routeId,
        grpName = routeName,
        schoolYear = routeName,
        shortForm = null,
        schoolName = null,
        routeLabel = tripDate,
        routeId = null,
        status = status,
        direction = direction,
        totalStudents = totalStudents,
        polylineJson = null,
        cachedAt = System.currentTimeMillis()
    )
}
