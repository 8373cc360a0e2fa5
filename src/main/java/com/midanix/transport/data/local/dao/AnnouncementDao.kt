/*
 * Keeps announcements in a local table and tracks which ones the user has read. markAsRead sets
 * isRead and localChange together, getReadPendingSync returns exactly those flagged read rows, and
 * clearLocalChange drops the flag so a row leaves that list.
 */
package com.midanix.transport.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.midanix.transport.data.local.entity.AnnouncementEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface AnnouncementDao {

    /**
     * REPLACE overwrites a row with the same id whole, so isRead and localChange take the incoming
     * entity's values.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(announcements: List<AnnouncementEntity>)

    @Query("SELECT * FROM announcement ORDER BY publishedAt DESC")
    fun getAll(): Flow<List<AnnouncementEntity>>

    @Query("SELECT * FROM announcement WHERE id = :id")
    suspend fun getById(id: Long): AnnouncementEntity?

    @Query("UPDATE announcement SET isRead = 1, localChange = 1 WHERE id = :id")
    suspend fun markAsRead(id: Long)

    @Query("SELECT * FROM announcement WHERE localChange = 1 AND isRead = 1")
    suspend fun getReadPendingSync(): List<AnnouncementEntity>

    @Query("UPDATE announcement SET localChange = 0 WHERE id = :id")
    suspend fun clearLocalChange(id: Long)

    /**
     * Counts every unread row; Room re-emits the count when the table changes.
     */
    @Query("SELECT COUNT(*) FROM announcement WHERE isRead = 0")
    fun countUnread(): Flow<Int>
}
