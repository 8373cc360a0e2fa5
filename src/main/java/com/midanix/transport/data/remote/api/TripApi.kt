/*
 * Retrofit endpoints for a trip's lifecycle: list today's trips and fetch one. Then start it,
 * record each student's pickup, dropoff or absence, and complete, reopen or reset it. Location
 * batches are uploaded here too. None of the action calls returns anything, so the new state can
 * only be seen by fetching the detail again.
 */
package com.midanix.transport.data.remote.api

import com.midanix.transport.data.remote.dto.LocationBatchRequest
import com.midanix.transport.data.remote.dto.TripDetailWrapper
import com.midanix.transport.data.remote.dto.TripListWrapper
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface TripApi {

    @GET("api/transport/trips/today")
    suspend fun getTripsToday(): TripListWrapper

    @GET("api/transport/trips/{id}")
    suspend fun getTripDetail(@Path("id") tripId: Long): TripDetailWrapper

    @POST("api/transport/trips/{id}/start")
    suspend fun startTrip(@Path("id") tripId: Long)

    /**
     * Both path values are required: {id} takes the trip and {sid} the student, as in the two
     * calls below.
     */
    @POST("api/transport/trips/{id}/students/{sid}/pickup")
    suspend fun pickupStudent(
        @Path("id") tripId: Long,
        @Path("sid") studentId: Long
    )

    @POST("api/transport/trips/{id}/students/{sid}/dropoff")
    suspend fun dropoffStudent(
        @Path("id") tripId: Long,
        @Path("sid") studentId: Long
    )

    @POST("api/transport/trips/{id}/students/{sid}/absent")
    suspend fun markAbsent(
        @Path("id") tripId: Long,
        @Path("sid") studentId: Long
    )

    @POST("api/transport/trips/{id}/complete")
    suspend fun completeTrip(@Path("id") tripId: Long)

    @POST("api/transport/trips/{id}/reopen")
    suspend fun reopenTrip(@Path("id") tripId: Long)

    @POST("api/transport/trips/{id}/reset")
    suspend fun resetTrip(@Path("id") tripId: Long)

    /**
     * All points go in one JSON body, so a batch of any size is a single request.
     */
    @POST("api/transport/trips/{id}/locations")
    suspend fun sendLocations(
        @Path("id") tripId: Long,
        @Body request: LocationBatchRequest
    )

}
