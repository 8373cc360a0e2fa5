/*
 * Stores occurrences with their categories and comments. An occurrence is first keyed by localId;
 * updateServerId then records the server's id and sets status 'synced', after which getByServerId
 * can find it. Comments hang off the occurrence's localId, and the Flow queries re-emit when their
 * tables change.
 */
package com.midanix.transport.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.midanix.transport.data.local.entity.OccurrenceCategoryEntity
import com.midanix.transport.data.local.entity.OccurrenceCommentEntity
import com.midanix.transport.data.local.entity.OccurrenceEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface OccurrenceDao {

    /**
     * Returns the row id of the stored row; on a key conflict REPLACE deletes the old row before
     * inserting.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(occurrence: OccurrenceEntity): Long

    @Query("SELECT * FROM occurrence ORDER BY date DESC")
    fun getAll(): Flow<List<OccurrenceEntity>>

    @Query("SELECT * FROM occurrence WHERE localId = :localId")
    suspend fun getById(localId: Long): OccurrenceEntity?

    @Query("SELECT * FROM occurrence WHERE serverId = :serverId")
    suspend fun getByServerId(serverId: Long): OccurrenceEntity?

    @Query("UPDATE occurrence SET serverId = :serverId, status = 'synced' WHERE localId = :localId")
    suspend fun updateServerId(localId: Long, serverId: Long)

    /**
     * status is matched exactly, e.g. 'synced' finds the rows set by updateServerId.
     */
    @Query("SELECT * FROM occurrence WHERE status = :status ORDER BY date DESC")
    fun getByStatus(status: String): Flow<List<OccurrenceEntity>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAllCategories(categories: List<OccurrenceCategoryEntity>)

    @Query("SELECT * FROM occurrence_category ORDER BY name")
    fun getCategories(): Flow<List<OccurrenceCategoryEntity>>

    /**
     * An insert with REPLACE rather than an update, so the whole row matched by its key is
     * replaced.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun update(occurrence: OccurrenceEntity)

    /**
     * With no conflict strategy the default ABORT applies, so a comment whose id already exists
     * makes the insert throw.
     */
    @Insert
    suspend fun insertComment(comment: OccurrenceCommentEntity): Long

    /**
     * Oldest first, looked up by the parent's localId, not its serverId.
     */
    @Query("SELECT * FROM occurrence_comment WHERE occurrenceLocalId = :occurrenceLocalId ORDER BY createdAt ASC")
    fun getComments(occurrenceLocalId: Long): Flow<List<OccurrenceCommentEntity>>

    /**
     * Unlike insertComment, REPLACE lets a batch overwrite comments that share an id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAllComments(comments: List<OccurrenceCommentEntity>)
}
