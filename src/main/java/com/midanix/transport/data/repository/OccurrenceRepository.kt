/*
 * Keeps occurrences, their comments and categories in the local database through OccurrenceDao,
 * and the UI reads them as flows. New occurrences are written locally first and queued with
 * PendingSyncManager for later upload. Comments are posted straight to OccurrenceApi, so they need
 * the occurrence's serverId. refreshDetail and refreshAll copy server data back into the DAO,
 * matching rows by serverId. Network methods catch every exception and return Result instead of
 * throwing.
 */
package com.midanix.transport.data.repository

import com.midanix.transport.data.local.dao.OccurrenceDao
import com.midanix.transport.data.local.entity.OccurrenceCategoryEntity
import com.midanix.transport.data.local.entity.OccurrenceCommentEntity
import com.midanix.transport.data.local.entity.OccurrenceEntity
import com.midanix.transport.data.remote.api.OccurrenceApi
import com.midanix.transport.data.remote.dto.CommentRequest
import com.midanix.transport.data.sync.PendingSyncManager
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow

@Singleton
class OccurrenceRepository @Inject constructor(
    private val occurrenceDao: OccurrenceDao,
    private val occurrenceApi: OccurrenceApi,
    private val pendingSyncManager: PendingSyncManager
) {
    fun getAll(): Flow<List<OccurrenceEntity>> = occurrenceDao.getAll()

    fun getByStatus(status: String): Flow<List<OccurrenceEntity>> =
        occurrenceDao.getByStatus(status)

    fun getComments(occurrenceLocalId: Long): Flow<List<OccurrenceCommentEntity>> =
        occurrenceDao.getComments(occurrenceLocalId)

    fun getCategories(): Flow<List<OccurrenceCategoryEntity>> =
        occurrenceDao.getCategories()

    suspend fun getById(localId: Long): OccurrenceEntity? = occurrenceDao.getById(localId)

    suspend fun createOccurrence(
        categoryId: Long,
        categoryName: String,
        title: String,
        description: String?,
        priority: String,
        relatedStudentId: Long?,
        relatedStudentName: String?
    ): Long {
        // New occurrences always start as "open" with localChange set, and have no serverId until
        // sync gives them one.
        val entity = OccurrenceEntity(
            categoryId = categoryId,
            categoryName = categoryName,
            title = title,
            description = description,
            priority = priority,
            status = "open",
            studentId = relatedStudentId,
            studentName = relatedStudentName,
            createdAt = System.currentTimeMillis(),
            localChange = true
        )
        // The insert must come first, because the queue entry is keyed by the local id the insert
        // returns.
        val localId = occurrenceDao.insert(entity)
        pendingSyncManager.enqueueOccurrenceCreate(
            localId, categoryId, title, description, priority, relatedStudentId
        )
        return localId
    }

    /**
     * Fails without a network call when the row is missing or not yet synced. A local-only
     * occurrence cannot take comments until sync gives it a serverId.
     */
    suspend fun addComment(occurrenceLocalId: Long, body: String): Result<Unit> {
        return try {
            val occurrence = occurrenceDao.getById(occurrenceLocalId)
                ?: return Result.failure(Exception("Ocorrência não encontrada"))
            val serverId = occurrence.serverId
                ?: return Result.failure(Exception("Ocorrência ainda não sincronizada com o servidor"))

            occurrenceApi.addComment(serverId, CommentRequest(body = body))
            // The outcome of the refresh does not affect the result of posting the comment
            refreshDetail(occurrenceLocalId)
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun refreshDetail(localId: Long): Result<Unit> {
        return try {
            // A missing row or one without a serverId counts as success, since there is nothing on
            // the server to fetch.
            val existing = occurrenceDao.getById(localId) ?: return Result.success(Unit)
            val serverId = existing.serverId ?: return Result.success(Unit)

            val remote = occurrenceApi.getOccurrenceDetail(serverId).data
            // Only the status is taken from the server, so local fields such as localChange keep
            // their values.
            occurrenceDao.update(existing.copy(status = remote.status))
            // Server comments are keyed by the local id, which is how getComments finds them.
            occurrenceDao.insertAllComments(remote.comments.map { it.toEntity(localId) })
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun refreshAll(): Result<Unit> {
        return try {
            // Any exception stops the loop and returns failure. Occurrences written before it stay
            // in the DAO, because nothing here rolls them back.
            val remote = occurrenceApi.getOccurrences().data
            for (dto in remote) {
                val existingByServerId = occurrenceDao.getByServerId(dto.id)
                // Reuses the stored localId when the server id is already known, else passes 0 to
                // mark the row as new.
                val entity = dto.toEntity(existingByServerId?.localId ?: 0L)
                val insertedId = occurrenceDao.insert(entity)
                // New occurrences get their local id only when inserted
                val localId = if (entity.localId != 0L) entity.localId else insertedId
                val comments = dto.comments.map { it.toEntity(localId) }
                // Occurrences without comments skip the comment insert entirely.
                if (comments.isNotEmpty()) occurrenceDao.insertAllComments(comments)
            }
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
