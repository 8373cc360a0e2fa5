/*
 * Runs SyncWorker directly, built by the app's worker factory, with a driver logged in before each
 * test. The tests cover the downsync of settings, trips, announcements and categories, and the
 * upload of each queued action kind, with accepted rows deleted. They also cover the
 * failed-and-retry handling of rejected rows and the sending of buffered locations for the trip in
 * progress.
 */
package com.midanix.transport.data.sync

import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.work.ListenableWorker
import androidx.work.testing.TestListenableWorkerBuilder
import com.midanix.transport.TestBackend
import com.midanix.transport.TestBackend.DRIVER
import com.midanix.transport.data.local.entity.LocationBufferEntity
import com.midanix.transport.data.local.entity.PendingSyncEntity
import com.midanix.transport.di.AppComponent
import com.midanix.transport.domain.model.TripType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class SyncWorkerTest {
    /**
     * Fresh for each test, because setUp resets the server and logs in again.
     */
    private lateinit var component: AppComponent

    @Before
    fun setUp() { component = TestBackend.start(DRIVER) }

    /** One run of the worker, built by the app's worker factory. */
    private fun sync(): ListenableWorker.Result = runBlocking {
        // doWork is called directly, so WorkManager's constraints and scheduling play no part.
        TestListenableWorkerBuilder<SyncWorker>(TestBackend.context)
            .setWorkerFactory(component.workerFactory).build().doWork()
    }

    /**
     * Reads every pending_sync row with raw SQL, so both status and retryCount are visible; the
     * query runs on Dispatchers.IO, off the test thread.
     */
    private fun pendingRows() = runBlocking(Dispatchers.IO) {
        component.database.get().query("SELECT status, retryCount FROM pending_sync", null).use { c ->
            List(c.count) { c.moveToNext(); c.getString(0) to c.getInt(1) }
        }
    }

    @Test
    fun downsyncStoresSettingsTripsAnnouncementsAndCategories() = runBlocking {
        // Set on the server, so the stored settings show that the value came down.
        TestBackend.server.settings["autoConfirmSeconds"] = 7
        assertEquals(ListenableWorker.Result.success(), sync())

        assertEquals(7, component.settingsDao.get().get()!!.autoConfirmSeconds)
        // Today's trips come back outbound first, then return.
        assertEquals(listOf(TripType.OUTBOUND, TripType.RETURN), component.tripRepository.get().getTodayTrips().first().map { it.tripType })
        assertEquals(3, component.announcementDao.get().getAll().first().size)
        assertEquals(6, component.occurrenceDao.get().getCategories().first().size)
    }

    @Test
    fun everyQueuedActionKindReachesTheServerAndSyncedRowsAreDeleted() = runBlocking {
        val queue = component.pendingSyncManager.get()
        // One action of each kind; the enqueue order is the order expected at the server.
        queue.enqueueTripStart(101)
        queue.enqueuePickup(101, 501, 1L, null, null)
        queue.enqueueDropoff(101, 501, 2L, null, null)
        queue.enqueueAbsent(101, 502)
        queue.enqueueTripComplete(101)
        queue.enqueueTripReset(101)
        queue.enqueueOccurrenceCreate(1, 1, "Atraso na saída", null, "low", null)
        queue.enqueueComment(2, "A caminho")
        queue.enqueueAnnouncementRead(3)
        sync()

        // Requests under api/auth are left out, and every other path matches one queued action in
        // queue order.
        assertEquals(
            listOf(
                "trips/101/start", "trips/101/students/501/pickup", "trips/101/students/501/dropoff",
                "trips/101/students/502/absent", "trips/101/complete", "trips/101/reset", "occurrences",
                "occurrences/2/comment", "announcements/3/read"
            ).map { "api/transport/$it" },
            TestBackend.server.actions.map { it.path }.filterNot { it.startsWith("api/auth") }
        )
        // Every accepted row is deleted, so no rows remain.
        assertEquals(emptyList<Pair<String, Int>>(), pendingRows())
    }

    @Test
    fun clientErrorMarksTheRowFailedAndOtherErrorsRetryUntilMaxRetries() = runBlocking {
        // The server answers this unknown trip with a client error.
        component.pendingSyncManager.get().enqueuePickup(999, 501, 1L, null, null)
        // This row's request fails in a way other than a client error, so it stays pending with
        // one retry counted.
        component.pendingSyncDao.get().insert(PendingSyncEntity(action = "pickup", payload = "{}", endpoint = "x", createdAt = 2L))
        sync()
        // In insertion order: the client error is failed at once, the other row is still pending,
        // and each has one try counted.
        assertEquals(listOf("failed" to 1, "pending" to 1), pendingRows())

        // getPending takes 'failed' rows back while retryCount < maxRetries, so both end exhausted.
        repeat(4) { sync() }
        // After five runs both rows have reached five retries and stay failed.
        assertEquals(listOf("failed" to 5, "failed" to 5), pendingRows())
        // countFailed counts both exhausted rows.
        assertEquals(2, component.pendingSyncDao.get().countFailed().first())
    }

    @Test
    fun locationBatchesGoToTheActiveTrip() = runBlocking {
        // The trip must be stored and started, because batches go to the active trip.
        component.tripRepository.get().refreshTrips().getOrThrow()
        component.tripRepository.get().startTrip(101)
        repeat(3) {
            // recordedAt 0, 1 and 2 give three separate fixes.
            component.locationBufferDao.get().insert(LocationBufferEntity(tripId = 101, latitude = -22.9, longitude = -47.0, speed = 20f, recordedAt = it.toLong()))
        }
        // The first run's downsync still reads the trip as scheduled; it sends trip_start, so the
        // next run finds the trip active.
        sync()
        // The second run sends the three buffered fixes.
        sync()

        // All three reach trip 101, and none are left unsynced.
        assertEquals(3, TestBackend.server.locations[101L]!!.size)
        assertEquals(0, component.locationBufferDao.get().countUnsynced(101))
    }
}
