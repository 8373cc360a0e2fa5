package com.midanix.transport.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.midanix.transport.data.local.entity.PendingSyncEntity
import com.midanix.transport.data.local.entity.TripEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface TripDao {

    /**
     * REPLACE overwrites local status and startedAt with whatever the incoming entities carry.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(trips: List<TripEntity>)

    /**
     * 'ida' trips come first, then all other types, each group ordered by id. date is compared as
     * text.
     */
    @Query("SELECT * FROM trip WHERE date = :date ORDER BY CASE type WHEN 'ida' THEN 0 ELSE 1 END, id")
    fun getTripsByDate(date: String): Flow<List<TripEntity>>

    @Query("SELECT * FROM trip WHERE id = :tripId")
    suspend fun getTripById(tripId: Long): TripEntity?

    @Query("SELECT * FROM trip WHERE id = :tripId")
    fun getTripByIdFlow(tripId: Long): Flow<TripEntity?>

    @Update
    suspend fun update(trip: TripEntity)

    @Query("UPDATE trip SET status = :status WHERE id = :tripId")
    suspend fun updateStatus(tripId: Long, status: String)

    /**
     * If several unfinished 'in_progress' trips exist, LIMIT 1 returns one of them with no defined
     * order.
     */
    @Query("SELECT * FROM trip WHERE status = 'in_progress' AND finishedAt IS NULL LIMIT 1")
    suspend fun getActiveTrip(): TripEntity?

    @Query("DELETE FROM trip WHERE date < :date")
    suspend fun deleteOlderThan(date: String)

    @Query("UPDATE trip SET status = 'cancelled' WHERE id = :tripId")
    suspend fun cancelTrip(tripId: Long)

    /**
     * Passing null clears startedAt.
     */
    @Query("UPDATE trip SET startedAt = :timestamp WHERE id = :tripId")
    suspend fun updateStartedAt(tripId: Long, timestamp: Long?)

    /**
     * Records only the first start. Later calls leave an existing startedAt unchanged.
     */
    @Query("UPDATE trip SET startedAt = :timestamp WHERE id = :tripId AND startedAt IS NULL")
    suspend fun updateStartedAtIfNull(tripId: Long, timestamp: Long)

    @Query("UPDATE trip SET schoolName = :schoolName WHERE id = :tripId")
    suspend fun updateSchoolName(tripId: Long, schoolName: String)

    /**
     * Null arguments clear the stored coordinates.
     */
    @Query("UPDATE trip SET schoolLatitude = :lat, schoolLongitude = :lng WHERE id = :tripId")
    suspend fun updateSchoolCoords(tripId: Long, lat: Double?, lng: Double?)
}

/**
 * Stores the server's copy of [trips] without undoing what the phone has not sent yet, as the
 * students' refresh skips unsent marks: a trip whose start, complete or reset is still in [pending]
 * keeps its local status, and no trip loses a start time the phone holds. Once the action is sent,
 * the server's status is taken.
 */
suspend fun TripDao.insertAllKeepingUnsent(trips: List<TripEntity>, pending: List<PendingSyncEntity>) {
    // Their endpoints are "api/transport/trips/{tripId}/start" (or complete, reset).
    val unsent = pending.filter { it.action in setOf("trip_start", "trip_complete", "trip_reset") }
        .map { it.endpoint.split("/")[3].toLong() }
    insertAll(trips.map { trip ->
        val local = getTripById(trip.id) ?: return@map trip
        trip.copy(status = if (trip.id in unsent) local.status else trip.status, startedAt = local.startedAt ?: trip.startedAt)
    })
}
