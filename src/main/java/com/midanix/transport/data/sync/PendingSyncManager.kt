/*
 * Stores offline driver actions in a local pending-sync queue. Covered actions are trip state
 * changes, student pickup, dropoff and absence, occurrences, comments and announcement reads. Each
 * public enqueue method picks an action tag, a relative endpoint path and a payload map. The
 * shared private enqueue turns the map into JSON with Gson, inserts the row with a creation time,
 * and then calls triggerSync. triggerSync schedules a one-time SyncWorker under its unique work
 * name, held until a network connection is present. It picks the work policy from the states of
 * any unfinished worker with that name.
 */
package com.midanix.transport.data.sync

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.google.gson.Gson
import com.midanix.transport.data.local.dao.PendingSyncDao
import com.midanix.transport.data.local.entity.PendingSyncEntity
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class PendingSyncManager @Inject constructor(
    private val pendingSyncDao: PendingSyncDao,
    @ApplicationContext private val context: Context
) {
    /**
     * A single default Gson instance is shared by every payload. With its defaults, map entries
     * whose value is null are left out of the JSON.
     */
    private val gson = Gson()

    suspend fun enqueueTripStart(tripId: Long) {
        enqueue("trip_start", "api/transport/trips/$tripId/start", mapOf("tripId" to tripId))
    }

    suspend fun enqueueTripComplete(tripId: Long) {
        enqueue("trip_complete", "api/transport/trips/$tripId/complete", mapOf("tripId" to tripId))
    }

    suspend fun enqueueTripReopen(tripId: Long) {
        enqueue("trip_reopen", "api/transport/trips/$tripId/reopen", mapOf("tripId" to tripId))
    }

    suspend fun enqueueTripReset(tripId: Long) {
        enqueue("trip_reset", "api/transport/trips/$tripId/reset", mapOf("tripId" to tripId))
    }

    /**
     * lat and lng are nullable, so a pickup recorded without a location has a payload with no
     * lat/lng keys.
     */
    suspend fun enqueuePickup(tripId: Long, studentId: Long, timestamp: Long, lat: Double?, lng: Double?) {
        enqueue(
            "pickup",
            "api/transport/trips/$tripId/students/$studentId/pickup",
            mapOf("tripId" to tripId, "studentId" to studentId, "timestamp" to timestamp, "lat" to lat, "lng" to lng)
        )
    }

    suspend fun enqueueDropoff(tripId: Long, studentId: Long, timestamp: Long, lat: Double?, lng: Double?) {
        enqueue(
            "dropoff",
            "api/transport/trips/$tripId/students/$studentId/dropoff",
            mapOf("tripId" to tripId, "studentId" to studentId, "timestamp" to timestamp, "lat" to lat, "lng" to lng)
        )
    }

    suspend fun enqueueAbsent(tripId: Long, studentId: Long) {
        enqueue(
            "absent",
            "api/transport/trips/$tripId/students/$studentId/absent",
            mapOf("tripId" to tripId, "studentId" to studentId)
        )
    }

    /**
     * No id is in the path because the record is being created. The local id travels in the
     * payload instead, next to the nullable fields.
     */
    suspend fun enqueueOccurrenceCreate(
        localId: Long, categoryId: Long, title: String?, description: String?,
        priority: String?, studentId: Long?
    ) {
        enqueue(
            "occurrence_create",
            "api/transport/occurrences",
            mapOf(
                "localId" to localId,
                "categoryId" to categoryId,
                "title" to title,
                "description" to description,
                "priority" to priority,
                "studentId" to studentId
            )
        )
    }

    /**
     * The path uses the occurrence's server id, unlike enqueueOccurrenceCreate, which only carries
     * a local id. The payload holds only the body.
     */
    suspend fun enqueueComment(occurrenceServerId: Long, body: String?) {
        enqueue(
            "comment",
            "api/transport/occurrences/$occurrenceServerId/comment",
            mapOf("body" to body)
        )
    }

    suspend fun enqueueAnnouncementRead(announcementId: Long) {
        enqueue(
            "announcement_read",
            "api/transport/announcements/$announcementId/read",
            mapOf("id" to announcementId)
        )
    }

    /**
     * The row is inserted before triggerSync runs, so any worker scheduled here can already see
     * it. createdAt is wall-clock milliseconds.
     */
    private suspend fun enqueue(action: String, endpoint: String, payload: Map<String, Any?>) {
        val entry = PendingSyncEntity(
            action = action,
            payload = gson.toJson(payload),
            endpoint = endpoint,
            createdAt = System.currentTimeMillis()
        )
        pendingSyncDao.insert(entry)
        triggerSync()
    }

    /** The queued actions the next sync will send. */
    suspend fun getPending() = pendingSyncDao.getPending()

    /**
     * The method is public, so it can also be called with nothing new queued. It calls get() on
     * WorkManager's future, which blocks the calling thread until the work states are returned.
     */
    fun triggerSync() {
        val workRequest = OneTimeWorkRequest.Builder(SyncWorker::class.java)
            .setConstraints(
                Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()
            )
            .build()
        val wm = WorkManager.getInstance(context)
        // A worker that is running may have read the queue already, so this request runs after it.
        // Otherwise, with KEEP, an unfinished sync worker under this name stays and this request is
        // dropped; calling again while one is queued starts no second worker.
        val unfinished = wm.getWorkInfosForUniqueWork(SyncWorker.WORK_NAME).get().filterNot { it.state.isFinished }
        // Example: unfinished states [RUNNING] choose APPEND_OR_REPLACE, so the new request is
        // chained after the running one. States [ENQUEUED] or [RUNNING, ENQUEUED] choose KEEP, so
        // the new request is dropped. An empty list also chooses KEEP, and with nothing to keep
        // the request is enqueued.
        val policy = if (unfinished.map { it.state } == listOf(WorkInfo.State.RUNNING)) ExistingWorkPolicy.APPEND_OR_REPLACE else ExistingWorkPolicy.KEEP
        wm.enqueueUniqueWork(SyncWorker.WORK_NAME, policy, workRequest)
    }
}
