/*
 * Tracks each student on a trip and the pickup and drop-off marks made on the phone. The mark
 * methods set localChange = 1 together with status and time; getPendingLocalChanges reads the
 * flagged rows and clearLocalChange clears them one at a time. Reads are ordered by sequence,
 * which getNextWaiting also uses to choose the next waiting student.
 */
package com.midanix.transport.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.midanix.transport.data.local.entity.TripStudentEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface TripStudentDao {

    /**
     * REPLACE overwrites a row with the same id, including status and localChange, so incoming
     * rows can replace marks still flagged.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(students: List<TripStudentEntity>)

    @Query("SELECT * FROM trip_student WHERE tripId = :tripId ORDER BY sequence")
    fun getStudentsByTrip(tripId: Long): Flow<List<TripStudentEntity>>

    @Query("SELECT * FROM trip_student WHERE tripId = :tripId ORDER BY sequence")
    suspend fun getStudentsByTripOnce(tripId: Long): List<TripStudentEntity>

    /**
     * status defaults to 'picked_up' but any value passed is stored as given.
     */
    @Query("UPDATE trip_student SET status = :status, pickedUpAt = :timestamp, localChange = 1 WHERE id = :studentTripId")
    suspend fun markPickedUp(studentTripId: Long, status: String = "picked_up", timestamp: Long)

    @Query("UPDATE trip_student SET status = :status, droppedOffAt = :timestamp, localChange = 1 WHERE id = :studentTripId")
    suspend fun markDroppedOff(studentTripId: Long, status: String = "dropped_off", timestamp: Long)

    @Query("UPDATE trip_student SET status = 'absent', localChange = 1 WHERE id = :studentTripId")
    suspend fun markAbsent(studentTripId: Long)

    /**
     * Rows in 'picked_up' or 'on_bus' all become 'dropped_off' with one timestamp; 'waiting' and
     * 'absent' rows are left alone.
     */
    @Query("UPDATE trip_student SET status = 'dropped_off', droppedOffAt = :timestamp, localChange = 1 WHERE tripId = :tripId AND status IN ('picked_up', 'on_bus')")
    suspend fun dropOffAllPickedUp(tripId: Long, timestamp: Long)

    /**
     * Does not itself set localChange and keeps pickedUpAt, unlike the mark methods.
     */
    @Query("UPDATE trip_student SET status = 'waiting' WHERE tripId = :tripId AND status IN ('on_bus', 'picked_up')")
    suspend fun resetAllStudents(tripId: Long)

    @Query("SELECT * FROM trip_student WHERE localChange = 1")
    suspend fun getPendingLocalChanges(): List<TripStudentEntity>

    @Query("UPDATE trip_student SET localChange = 0 WHERE id = :studentTripId")
    suspend fun clearLocalChange(studentTripId: Long)

    /**
     * Lowest sequence among 'waiting' rows, or null when none is waiting.
     */
    @Query("SELECT * FROM trip_student WHERE tripId = :tripId AND status = 'waiting' ORDER BY sequence LIMIT 1")
    suspend fun getNextWaiting(tripId: Long): TripStudentEntity?

    @Query("SELECT * FROM trip_student WHERE id = :studentTripId LIMIT 1")
    suspend fun getById(studentTripId: Long): TripStudentEntity?
}
