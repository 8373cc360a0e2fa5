package com.midanix.transport.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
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
