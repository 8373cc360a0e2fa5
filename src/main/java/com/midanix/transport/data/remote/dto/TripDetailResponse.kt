/*
 * Holds one trip's full detail from the remote side, with its per-student entries listed alongside
 * the totals.
 */
package com.midanix.transport.data.remote.dto

/**
 * Dates and times stay as strings; school coordinates, driver, vehicle and start or end times may
 * be null.
 */
data class TripDetailResponse(
    val id: Long,
    val routeId: Long,
    val routeName: String,
    val schoolName: String,
    val schoolLatitude: Double?,
    val schoolLongitude: Double?,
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
    val createdAt: String,
    val students: List<TripStudentDetailResponse>
)
