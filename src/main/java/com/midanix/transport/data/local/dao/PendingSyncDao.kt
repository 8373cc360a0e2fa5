/*
 * Keeps a queue of actions to send, moving each row through 'pending', 'syncing', 'synced' and
 * 'failed'. getPending picks rows in createdAt order, markAsSyncing stamps the attempt, and
 * markAsSynced or markAsFailed closes it; resetStuckSyncing returns stalled rows to pending. A row
 * stops being retried once retryCount reaches maxRetries, and countFailed then counts it.
 */
package com.midanix.transport.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.midanix.transport.data.local.entity.PendingSyncEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface PendingSyncDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(item: PendingSyncEntity): Long

    @Query("SELECT * FROM pending_sync WHERE status IN ('pending', 'failed') AND retryCount < maxRetries ORDER BY createdAt")
    suspend fun getPending(): List<PendingSyncEntity>

    /**
     * lastAttemptAt is SQLite's Unix time in seconds times 1000, so milliseconds at whole-second
     * precision.
     */
    @Query("UPDATE pending_sync SET status = 'syncing', lastAttemptAt = CAST(strftime('%s', 'now') AS INTEGER) * 1000 WHERE id = :id")
    suspend fun markAsSyncing(id: Long)

    @Query("UPDATE pending_sync SET status = 'synced' WHERE id = :id")
    suspend fun markAsSynced(id: Long)

    /**
     * Each failure adds one to retryCount; with maxRetries 3, the third failure leaves retryCount
     * 3 and the row out of getPending.
     */
    @Query("UPDATE pending_sync SET status = :status, retryCount = retryCount + 1, lastError = :error WHERE id = :id")
    suspend fun markAsFailed(id: Long, status: String = "failed", error: String)

    @Query("DELETE FROM pending_sync WHERE status = 'synced'")
    suspend fun deleteSynced()

    @Query("UPDATE pending_sync SET status = 'pending' WHERE id = :id")
    suspend fun resetToPending(id: Long)

    @Query("DELETE FROM pending_sync WHERE action = :action")
    suspend fun deleteByAction(action: String)

    /**
     * Unlike getPending this includes 'syncing' rows, and an action appears once per queued row.
     */
    @Query("SELECT action FROM pending_sync WHERE status IN ('pending', 'syncing', 'failed') AND retryCount < maxRetries ORDER BY createdAt")
    fun getPendingActions(): Flow<List<String>>

    // Puts items back to pending when they have been syncing for more than five minutes
    @Query("UPDATE pending_sync SET status = 'pending' WHERE status = 'syncing' AND lastAttemptAt < CAST(strftime('%s', 'now') AS INTEGER) * 1000 - 300000")
    suspend fun resetStuckSyncing()

    @Query("SELECT COUNT(*) FROM pending_sync WHERE status IN ('pending', 'syncing', 'failed') AND retryCount < maxRetries")
    fun countPending(): Flow<Int>

    @Query("SELECT COUNT(*) FROM pending_sync WHERE status = 'failed' AND retryCount >= maxRetries")
    fun countFailed(): Flow<Int>
}
