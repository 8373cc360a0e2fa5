/*
 * Describes one trip for the domain layer, with status and type parsed into enums; school
 * coordinates and departure time may be absent.
 */
package com.midanix.transport.domain.model

data class Trip(
    val id: Long,
    val routeName: String,
    val schoolName: String,
    val schoolLatitude: Double?,
    val schoolLongitude: Double?,
    val tripDate: String,
    val departureTime: String?,
    val startedAt: Long?,
    val status: TripStatus,
    val tripType: TripType,
    val studentCount: Int
)
