package com.midanix.transport.data.local.entity

/**
 * School coordinates and the departure, start and sync times may each be null.
 */
data class TripEntity(
    val id: Long,
    val routeId: Long,
    val routeName: String,
    val schoolName: String,
    val schoolLatitude: Double?,
    val schoolLongitude: Double?,
    val tripDate: String,
    val departureTime: String?,
    val status: String,
    val tripType: String,
    val studentCount: Int,
    val startedAt: Long?,
    val syncedAt: Long?
)
