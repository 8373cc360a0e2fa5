/*
 * Converts stored trip and trip-student entities into domain models, copying fields one-to-one and
 * parsing string columns into enums.
 */
package com.midanix.transport.domain.model

import com.midanix.transport.data.local.entity.TripEntity
import com.midanix.transport.data.local.entity.TripStudentEntity

/**
 * An unknown status becomes SCHEDULED, and any type other than "return" or "volta" becomes
 * OUTBOUND, so bad stored values do not throw here.
 */
fun TripEntity.toDomain(): Trip = Trip(
    id = id,
    routeName = routeName,
    schoolName = schoolName,
    schoolLatitude = schoolLatitude,
    schoolLongitude = schoolLongitude,
    tripDate = tripDate,
    departureTime = departureTime,
    startedAt = startedAt,
    status = TripStatus.from(status),
    tripType = TripType.from(tripType),
    studentCount = studentCount
)

/**
 * The entity's studentName becomes name, and an unknown status string becomes WAITING.
 */
fun TripStudentEntity.toDomain(): Student = Student(
    id = id,
    tripId = tripId,
    studentId = studentId,
    name = studentName,
    address = address,
    latitude = latitude,
    longitude = longitude,
    stopOrder = stopOrder,
    status = StudentStatus.from(status),
    pickedUpAt = pickedUpAt,
    droppedOffAt = droppedOffAt,
    photoUrl = photoUrl
)
