package com.midanix.transport.data.repository

import com.midanix.transport.data.local.dao.AnnouncementDao
import com.midanix.transport.data.local.entity.AnnouncementEntity
import com.midanix.transport.data.remote.api.AnnouncementApi
import com.midanix.transport.data.sync.PendingSyncManager
import kotlinx.coroutines.flow.Flow
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Reads come from the local database; read marks are stored locally first and sent later through
 * the sync queue.
 */
@Singleton
class AnnouncementRepository @Inject constructor(
    private val announcementDao: AnnouncementDao,
    private val announcementApi: AnnouncementApi,
    private val pendingSyncManager: PendingSyncManager
) {
    fun getAll(): Flow<List<AnnouncementEntity>> = announcementDao.getAll()

    suspend fun getById(id: Long): AnnouncementEntity? = announcementDao.getById(id)

    suspend fun markAsRead(id: Long) {
        announcementDao.markAsRead(id)
        pendingSyncManager.enqueueAnnouncementRead(id)
    }

    suspend fun refresh(): Result<Unit> {
        return try {
            val remote = announcementApi.getAnnouncements().data
            // Unsent local read marks are carried into the server copy, as SyncWorker does.
            val readPendingIds = announcementDao.getReadPendingSync().map { it.id }.toSet()
            announcementDao.insertAll(remote.map { it.toEntity(isRead = it.id in readPendingIds) })
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
