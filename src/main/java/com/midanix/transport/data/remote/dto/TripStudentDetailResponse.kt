/*
 * Holds one student's entry in a trip as the server sends it and turns it into a local
 * TripStudentEntity, with the trip id and stop order supplied by the caller.
 */
package com.midanix.transport.data.remote.dto

import com.midanix.transport.data.local.entity.TripStudentEntity

/**
 * DTO pour les détails d'un élève dans un trajet.
 */
data class TripStudentDetailResponse(
    val id: Long,
    val studentId: Long,
    val studentName: String,
    val status: String,
    val pickedUpAt: String?,
    val droppedOffAt: String?,
    val address: String?,
    val latitude: Double?,
    val longitude: Double?,
    val photos: List<String>? = null
) {
    /**
     * Fields copy one to one; the two positional arguments after status are null and localChange
     * starts false. Only the first photo URL is kept, so a null or empty photos list gives a null
     * photoUrl.
     */
    fun toEntity(tripId: Long, stopOrder: Int) = TripStudentEntity(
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
        localChange = false,
        photoUrl = photos?.firstOrNull() // Store the first photo URL
    )
}
