/*
 * Runs one background sync pass between the local database and the server APIs. It first refreshes
 * settings, today's trips, announcements and occurrence categories from the server. It then
 * replays queued offline actions one by one through the matching API call, uploads buffered GPS
 * points for the active trip in batches, and finally clears queue rows that reached synced. Each
 * download block swallows its own errors, so one failing endpoint does not stop the others.
 */
package com.midanix.transport.data.sync

import android.content.Context
import androidx.hilt.work.HiltWorker
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.midanix.transport.data.local.dao.AnnouncementDao
import com.midanix.transport.data.local.dao.LocationBufferDao
import com.midanix.transport.data.local.dao.OccurrenceDao
import com.midanix.transport.data.local.dao.PendingSyncDao
import com.midanix.transport.data.local.dao.SettingsDao
import com.midanix.transport.data.local.dao.TripDao
import com.midanix.transport.data.local.dao.TripStudentDao
import com.midanix.transport.data.local.dao.insertAllKeepingUnsent
import com.midanix.transport.data.local.entity.PendingSyncEntity
import com.midanix.transport.data.remote.api.AnnouncementApi
import com.midanix.transport.data.remote.api.OccurrenceApi
import com.midanix.transport.data.remote.api.SettingsApi
import com.midanix.transport.data.remote.api.TripApi
import com.midanix.transport.data.remote.dto.CommentRequest
import com.midanix.transport.data.remote.dto.LocationBatchRequest
import com.midanix.transport.data.remote.dto.LocationPointRequest
import com.midanix.transport.data.remote.dto.OccurrenceRequest
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import retrofit2.HttpException

/**
 * Built through Hilt assisted injection: WorkManager supplies the context and parameters, and the
 * DAOs and APIs come from the dependency graph.
 */
@HiltWorker
class SyncWorker @AssistedInject constructor(
    @Assisted context: Context,
    @Assisted params: WorkerParameters,
    private val pendingSyncDao: PendingSyncDao,
    private val locationBufferDao: LocationBufferDao,
    private val tripDao: TripDao,
    private val tripStudentDao: TripStudentDao,
    private val occurrenceDao: OccurrenceDao,
    private val announcementDao: AnnouncementDao,
    private val settingsDao: SettingsDao,
    private val tripApi: TripApi,
    private val occurrenceApi: OccurrenceApi,
    private val announcementApi: AnnouncementApi,
    private val settingsApi: SettingsApi
) : CoroutineWorker(context, params) {

    /**
     * Shared parser for queue payloads; each row holds a JSON object that is read into an untyped
     * map.
     */
    private val gson = Gson()

    /**
     * The steps run in a fixed order: downloads happen while local actions are still queued, and
     * deleteSynced runs last so it also removes rows marked synced in this same pass.
     */
    override suspend fun doWork(): Result {
        return try {
            // 1. Downsync — trazer dados frescos do servidor
            syncFromServer()
            // 2. Processar fila pendente de sync
            processPendingQueue()
            // 3. Enviar lotes do buffer de localizações
            syncLocationBatches()
            // 4. Limpar itens sincronizados
            pendingSyncDao.deleteSynced()
            Result.success()
        } catch (e: Exception) {
            // Reached only for exceptions that escape the steps, such as a DAO call outside their
            // try blocks. The remaining steps are skipped and WorkManager schedules another
            // attempt.
            Result.retry()
        }
    }

    private suspend fun syncFromServer() {
        // Settings
        try {
            val response = settingsApi.getSettings()
            settingsDao.save(response.data.toEntity())
        } catch (_: Exception) { }

        // Trips
        try {
            val response = tripApi.getTripsToday()
            // The pending queue is passed in with the fresh trips. It is read before
            // processPendingQueue runs, so actions queued offline are still unsent at this point.
            tripDao.insertAllKeepingUnsent(response.data.map { it.toEntity() }, pendingSyncDao.getPending())
            // Cancelar localmente as trips canceladas no servidor
            response.data.filter { it.status == "cancelled" }
                .forEach { tripDao.cancelTrip(it.id) }
        } catch (_: Exception) { }

        // Announcements
        try {
            val announcementsResponse = announcementApi.getAnnouncements()
            // Server copies of announcements that were read locally but not yet reported are
            // stored with isRead set, so a refresh does not undo a read the server has not seen
            // yet.
            val readPendingIds = announcementDao.getReadPendingSync().map { it.id }.toSet()
            announcementDao.insertAll(
                announcementsResponse.data.map { dto ->
                    dto.toEntity(isRead = dto.id in readPendingIds)
                }
            )
        } catch (_: Exception) { }

        // Categories
        try {
            val categoriesResponse = occurrenceApi.getCategories()
            occurrenceDao.insertAllCategories(categoriesResponse.data.map { it.toEntity() })
        } catch (_: Exception) { }
    }

    private suspend fun processPendingQueue() {
        pendingSyncDao.resetStuckSyncing() // recupera itens presos em 'syncing'
        val items = pendingSyncDao.getPending()
        for (item in items) {
            pendingSyncDao.markAsSyncing(item.id)
            val success = processItem(item)
            if (success) {
                // Ja marcado como 'synced' (ou 'failed', num 4xx) dentro de processItem
            } else {
                // retryCount comes from the snapshot read before the loop. With MAX_RETRIES at 5,
                // a row at retryCount 4 gives newRetry 5 and is marked failed. A row at 2 goes
                // back to pending with the note Tentativa 3.
                val newRetry = item.retryCount + 1
                if (newRetry >= MAX_RETRIES) {
                    pendingSyncDao.markAsFailed(item.id, "failed", "Máximo de tentativas atingido")
                } else {
                    pendingSyncDao.resetToPending(item.id)
                    pendingSyncDao.markAsFailed(item.id, "pending", "Tentativa $newRetry")
                }
            }
        }
    }

    private suspend fun processItem(item: PendingSyncEntity): Boolean {
        return try {
            // Gson reads every JSON number in a Map<String, Any> as a Double, which is why ids are
            // cast to Double and then converted, e.g. 17.0 becomes 17L. A missing key or a wrong
            // type throws, and the generic catch turns that into false and a retry.
            val payload = gson.fromJson<Map<String, Any>>(
                item.payload,
                object : TypeToken<Map<String, Any>>() {}.type
            )
            when (item.action) {
                "trip_start" -> {
                    val tripId = (payload["tripId"] as Double).toLong()
                    tripApi.startTrip(tripId)
                }
                "pickup" -> {
                    val tripId = (payload["tripId"] as Double).toLong()
                    val studentId = (payload["studentId"] as Double).toLong()
                    tripApi.pickupStudent(tripId, studentId)
                }
                "absent" -> {
                    val tripId = (payload["tripId"] as Double).toLong()
                    val studentId = (payload["studentId"] as Double).toLong()
                    tripApi.markAbsent(tripId, studentId)
                }
                "dropoff" -> {
                    val tripId = (payload["tripId"] as Double).toLong()
                    val studentId = (payload["studentId"] as Double).toLong()
                    tripApi.dropoffStudent(tripId, studentId)
                }
                "trip_complete" -> {
                    val tripId = (payload["tripId"] as Double).toLong()
                    tripApi.completeTrip(tripId)
                }
                "trip_reset" -> {
                    val tripId = (payload["tripId"] as Double).toLong()
                    tripApi.resetTrip(tripId)
                }
                "occurrence_create" -> {
                    // localId ties the queued row to the local occurrence so the id the server
                    // assigns can be stored on it. description and studentId are optional, so they
                    // use safe casts.
                    val localId = (payload["localId"] as Double).toLong()
                    val req = OccurrenceRequest(
                        categoryId = (payload["categoryId"] as Double).toLong(),
                        title = payload["title"] as String,
                        description = payload["description"] as? String,
                        priority = payload["priority"] as String,
                        studentId = (payload["studentId"] as? Double)?.toLong()
                    )
                    val response = occurrenceApi.createOccurrence(req)
                    occurrenceDao.updateServerId(localId, response.data.id)
                }
                "comment" -> {
                    // The occurrence id is cut out of the endpoint path:
                    // api/transport/occurrences/42/comment yields 42. A path in any other shape
                    // makes toLong throw, and the row is retried.
                    val occurrenceId = item.endpoint
                        .removePrefix("api/transport/occurrences/")
                        .removeSuffix("/comment")
                        .toLong()
                    val body = payload["body"] as String
                    occurrenceApi.addComment(occurrenceId, CommentRequest(body))
                }
                "announcement_read" -> {
                    val id = (payload["id"] as Double).toLong()
                    announcementApi.markAsRead(id)
                    announcementDao.clearLocalChange(id)
                }
                "trip_reopen" -> {
                    // Sem chamada ao servidor; o item apenas é marcado como sincronizado
                }
                else -> {}
            }
            // Reached for every action that did not throw, including trip_reopen and unknown
            // actions, which make no server call.
            pendingSyncDao.markAsSynced(item.id)
            true
        } catch (e: retrofit2.HttpException) {
            // A 4xx records the code and message as "failed" and counts as handled, so the caller
            // does not put the row back to pending. Other codes return false and are retried.
            if (e.code() in 400..499) {
                // Erro de negócio — não tentar novamente
                pendingSyncDao.markAsFailed(item.id, "failed", "Erro ${e.code()}: ${e.message()}")
                return true
            }
            // 5xx and other non-4xx HTTP codes land here and count as a failed attempt.
            false
        } catch (e: Exception) {
            false // Demais erros — tentar novamente depois
        }
    }

    /**
     * Uploads buffered points for the active trip only; it returns at once when there is none.
     */
    private suspend fun syncLocationBatches() {
        val activeTrip = tripDao.getActiveTrip() ?: return
        val totalUnsynced = locationBufferDao.countUnsynced(activeTrip.id)
        // A large backlog gets larger batches: 1500 unsynced points go 100 at a time (15
        // requests), while 800 go 10 at a time (80 requests).
        val batchSize = if (totalUnsynced > 1000) 100 else 10
        
        var batch = locationBufferDao.getUnsyncedBatch(batchSize)
        // A fresh batch is fetched after each successful send, so the loop ends when
        // getUnsyncedBatch returns an empty list or a send throws.
        while (batch.isNotEmpty()) {
            try {
                val request = LocationBatchRequest(
                    locations = batch.map { loc ->
                        LocationPointRequest(
                            latitude = loc.latitude,
                            longitude = loc.longitude,
                            speed = loc.speed,
                            recordedAt = loc.recordedAt
                        )
                    }
                )
                tripApi.sendLocations(activeTrip.id, request)
                locationBufferDao.markAsSynced(batch.map { it.id })
                
                // Limpeza: remover itens sincronizados com mais de 24h
                val twentyFourHoursAgo = System.currentTimeMillis() - (24 * 60 * 60 * 1000)
                locationBufferDao.deleteSyncedOlderThan(twentyFourHoursAgo)
                
                // Próximo lote
                batch = locationBufferDao.getUnsyncedBatch(batchSize)
            } catch (e: Exception) {
                break // Se falhar um lote, para por aqui. Tenta no próximo sync.
            }
        }
    }

    companion object {
        const val WORK_NAME = "nexa_sync_worker"
        /**
         * Attempts allowed per queue row before it is marked failed for good.
         */
        private const val MAX_RETRIES = 5
    }
}
