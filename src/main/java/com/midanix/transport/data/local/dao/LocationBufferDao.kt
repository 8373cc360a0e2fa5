/*
 * Buffers location points per trip for upload in batches: getUnsyncedBatch hands out unsent
 * points, markAsSynced flags them by id, and deleteSyncedOlderThan prunes sent rows.
 */
package com.midanix.transport.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.midanix.transport.data.local.entity.LocationBufferEntity

@Dao
interface LocationBufferDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(location: LocationBufferEntity)

    /**
     * Oldest first by recordedAt, at most batchSize rows (10 by default), taken across all trips.
     */
    @Query("SELECT * FROM location_buffer WHERE synced = 0 ORDER BY recordedAt LIMIT :batchSize")
    suspend fun getUnsyncedBatch(batchSize: Int = 10): List<LocationBufferEntity>

    @Query("UPDATE location_buffer SET synced = 1 WHERE id IN (:ids)")
    suspend fun markAsSynced(ids: List<Long>)

    /**
     * Only synced rows are deleted, so unsent points stay however old they are.
     */
    @Query("DELETE FROM location_buffer WHERE synced = 1 AND recordedAt < :olderThan")
    suspend fun deleteSyncedOlderThan(olderThan: Long)

    @Query("SELECT COUNT(*) FROM location_buffer WHERE tripId = :tripId AND synced = 0")
    suspend fun countUnsynced(tripId: Long): Int
}
