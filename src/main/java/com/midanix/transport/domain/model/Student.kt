/*
 * Holds one student's stop on a trip: its route position, boarding status, timestamps, and
 * optional coordinates and photo.
 */
package com.midanix.transport.domain.model

data class Student(
    val id: Long,
    val tripId: Long,
    val studentId: Long,
    val name: String,
    val address: String?,
    val latitude: Double?,
    val longitude: Double?,
    val stopOrder: Int,
    val status: StudentStatus,
    val pickedUpAt: Long?,
    val droppedOffAt: Long?,
    val photoUrl: String? = null
)
