/*
 * Keeps today's trips and their students in the local database and exposes them as flows mapped to
 * domain models. Each driver action follows the same two steps: the local row is written first,
 * then a matching item is queued with PendingSyncManager for upload. Server data comes in only
 * through refreshTrips and fetchAndSaveStudents. Both take unsent local changes into account, by
 * handing the pending items to the bulk insert or by skipping students with pending changes.
 * Network failures fall back to the rows already stored.
 */
package com.midanix.transport.data.repository

import com.midanix.transport.data.local.dao.TripDao
import com.midanix.transport.data.local.dao.TripStudentDao
import com.midanix.transport.data.local.dao.insertAllKeepingUnsent
import com.midanix.transport.data.remote.api.TripApi
import com.midanix.transport.data.sync.PendingSyncManager
import com.midanix.transport.domain.model.Student
import com.midanix.transport.domain.model.Trip
import com.midanix.transport.domain.model.toDomain
import java.time.LocalDate
import java.time.OffsetDateTime
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

@Singleton
class TripRepository @Inject constructor(
    private val tripDao: TripDao,
    private val tripStudentDao: TripStudentDao,
    private val tripApi: TripApi,
    private val pendingSyncManager: PendingSyncManager
) {
    fun getTodayTrips(): Flow<List<Trip>> {
        // LocalDate.toString gives the ISO yyyy-MM-dd form in the device's default zone. It is
        // computed once per call, so the returned flow keeps querying that date even after
        // midnight.
        val today = LocalDate.now().toString()
        return tripDao.getTripsByDate(today).map { list ->
            list.map { it.toDomain() }
        }
    }

    fun getStudentsForTrip(tripId: Long): Flow<List<Student>> {
        return tripStudentDao.getStudentsByTrip(tripId).map { list ->
            list.map { it.toDomain() }
        }
    }

    suspend fun getTripById(tripId: Long): Trip? {
        return tripDao.getTripById(tripId)?.toDomain()
    }

    fun getTripByIdFlow(tripId: Long): Flow<Trip?> {
        return tripDao.getTripByIdFlow(tripId).map { it?.toDomain() }
    }

    suspend fun getActiveTrip(): Trip? {
        return tripDao.getActiveTrip()?.toDomain()
    }

    suspend fun refreshTrips(): Result<Unit> {
        return try {
            // Any exception from the fetch or the database writes becomes Result.failure. The
            // cancellation and startedAt passes run after the bulk insert, so they adjust the rows
            // just stored.
            val response = tripApi.getTripsToday()
            tripDao.insertAllKeepingUnsent(response.data.map { it.toEntity() }, pendingSyncManager.getPending())
            // Mark trips cancelled by the backend as cancelled locally
            response.data.filter { it.status == "cancelled" }.forEach { trip ->
                tripDao.cancelTrip(trip.id)
            }
            // Sync startedAt from backend, only if current value is null
            response.data.filter { it.status == "in_progress" && it.startedAt != null }.forEach { trip ->
                val epochMs = parseApiTimestamp(trip.startedAt) ?: return@forEach
                // A locally recorded start time is kept. A timestamp that fails to parse skips
                // only that trip, through return@forEach.
                tripDao.updateStartedAtIfNull(trip.id, epochMs)
            }
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    private fun parseApiTimestamp(value: String?): Long? {
        if (value == null) return null
        return try {
            // Only ISO-8601 text with an offset parses here. A string without an offset throws,
            // and the method yields null.
            OffsetDateTime.parse(value).toInstant().toEpochMilli()
        } catch (_: Exception) {
            null
        }
    }

    suspend fun fetchAndSaveStudents(tripId: Long) {
        try {
            // Every exception is swallowed, so callers cannot tell whether the roster was
            // refreshed. The school name and coordinates may already be saved when a later step
            // fails.
            val detail = tripApi.getTripDetail(tripId)
            val data = detail.data

            // Actualizar nombre y coordenadas del colegio en el trip local
            tripDao.updateSchoolName(tripId, data.schoolName)
            tripDao.updateSchoolCoords(tripId, data.schoolLatitude, data.schoolLongitude)

            // Stop order is 1-based from the position in the API list: the first student gets 1,
            // the third gets 3.
            val entities = data.students.mapIndexed { index, dto ->
                dto.toEntity(tripId, index + 1)
            }

            // No sobrescribir TripStudents con cambios locales pendientes
            val pendingStudentIds = tripStudentDao.getPendingLocalChanges().map { it.id }.toSet()
            // Students with pending local changes keep their local row. If every student is
            // pending, the insert is skipped.
            val toInsert = entities.filterNot { it.id in pendingStudentIds }
            if (toInsert.isNotEmpty()) {
                tripStudentDao.insertAll(toInsert)
            }
        } catch (e: Exception) {
            // Continue with local data
        }
    }

    suspend fun startTrip(tripId: Long) {
        // The roster is fetched before the status changes. A failed fetch still lets the trip
        // start with local data.
        fetchAndSaveStudents(tripId)
        tripDao.updateStatus(tripId, "in_progress")
        tripDao.updateStartedAt(tripId, System.currentTimeMillis())
        pendingSyncManager.enqueueTripStart(tripId)
    }

    suspend fun completeTrip(tripId: Long) {
        tripDao.updateStatus(tripId, "completed")
        pendingSyncManager.enqueueTripComplete(tripId)
    }

    suspend fun reopenTrip(tripId: Long) {
        // As in startTrip, but startedAt keeps its earlier value.
        fetchAndSaveStudents(tripId)
        tripDao.updateStatus(tripId, "in_progress")
        pendingSyncManager.enqueueTripReopen(tripId)
    }

    suspend fun resetTrip(tripId: Long) {
        // Student states are reset before the trip goes back to scheduled and its start time is
        // cleared.
        tripStudentDao.resetAllStudents(tripId)
        tripDao.updateStatus(tripId, "scheduled")
        tripDao.updateStartedAt(tripId, null)
        pendingSyncManager.enqueueTripReset(tripId)
    }

    suspend fun pickupStudent(tripId: Long, studentTripId: Long, studentId: Long, lat: Double?, lng: Double?) {
        // The same timestamp goes into the local row and the queued item, so both records agree.
        val now = System.currentTimeMillis()
        tripStudentDao.markPickedUp(studentTripId, timestamp = now)
        pendingSyncManager.enqueuePickup(tripId, studentId, now, lat, lng)
    }

    suspend fun dropoffStudent(tripId: Long, studentTripId: Long, studentId: Long, lat: Double?, lng: Double?) {
        val now = System.currentTimeMillis()
        tripStudentDao.markDroppedOff(studentTripId, timestamp = now)
        pendingSyncManager.enqueueDropoff(tripId, studentId, now, lat, lng)
    }

    suspend fun markAbsent(tripId: Long, studentTripId: Long, studentId: Long) {
        tripStudentDao.markAbsent(studentTripId)
        pendingSyncManager.enqueueAbsent(tripId, studentId)
    }

    suspend fun dropOffAllPickedUp(tripId: Long) {
        val now = System.currentTimeMillis()
        tripStudentDao.dropOffAllPickedUp(tripId, now)
        // Enqueue dropoff sync for the students this call dropped off (the ones with its timestamp);
        // students dropped off earlier keep the dropoff already queued for them.
        val studentsDroppedOff = tripStudentDao.getStudentsByTripOnce(tripId)
            .filter { it.status == "dropped_off" && it.droppedOffAt == now }
        // Bulk drop-offs carry no coordinates, so null latitude and longitude are queued for each
        // student.
        for (student in studentsDroppedOff) {
            pendingSyncManager.enqueueDropoff(tripId, student.studentId, now, null, null)
        }
    }
}
