/*
 * Walks trip 101 through its whole lifecycle in TripRepository and checks both Room and the sync
 * queue. The steps are start, pickups, a dropoff, an absence, completion, reopening and reset.
 * Each step changes the trip or its students locally and queues its actions in call order.
 */
package com.midanix.transport.data.repository

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.midanix.transport.TestBackend
import com.midanix.transport.TestBackend.DRIVER
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class TripRepositoryTest {

    @Test
    fun tripActionsChangeRoomAndQueueForSync() = runBlocking {
        val component = TestBackend.start(DRIVER)
        val trips = component.tripRepository.get()
        val tripDao = component.tripDao.get()
        val students = component.tripStudentDao.get()
        // Loads trip 101 and its students from the server into Room.
        trips.refreshTrips().getOrThrow()

        trips.startTrip(101)
        assertEquals("in_progress", tripDao.getTripById(101)!!.status)
        assertNotNull(tripDao.getTripById(101)!!.startedAt)
        // getActiveTrip finds the trip once it is in progress.
        assertEquals(101L, trips.getActiveTrip()!!.id)
        assertEquals(listOf(1001L, 1002L, 1003L, 1004L), students.getStudentsByTripOnce(101).map { it.id })

        trips.pickupStudent(101, 1001, 501, -22.9, -47.0)
        // Null coordinates are accepted when no position is known.
        trips.pickupStudent(101, 1003, 503, null, null)
        trips.dropoffStudent(101, 1001, 501, null, null)
        trips.markAbsent(101, 1002, 502)
        // Statuses are listed in student-id order, 1001 to 1004, not in call order.
        assertEquals(listOf("dropped_off", "absent", "picked_up", "waiting"), students.getStudentsByTripOnce(101).map { it.status })
        assertNotNull(students.getById(1001)!!.droppedOffAt)

        // Only 1003 is still aboard, so this queues a single dropoff, the sixth action.
        trips.dropOffAllPickedUp(101)
        trips.completeTrip(101)
        assertEquals("dropped_off", students.getById(1003)!!.status)
        assertEquals("completed", tripDao.getTripById(101)!!.status)

        trips.reopenTrip(101)
        trips.pickupStudent(101, 1004, 504, null, null)
        // Reset returns the trip to scheduled with no start time, and it returns 1004, picked up
        // after reopening, to waiting.
        trips.resetTrip(101)
        assertEquals("scheduled", tripDao.getTripById(101)!!.status)
        assertNull(tripDao.getTripById(101)!!.startedAt)
        assertEquals("waiting", students.getById(1004)!!.status)

        // Reset queues just trip_reset, with no per-student actions.
        assertEquals(
            listOf("trip_start", "pickup", "pickup", "dropoff", "absent", "dropoff", "trip_complete", "trip_reopen", "pickup", "trip_reset"),
            component.pendingSyncDao.get().getPending().map { it.action }
        )
    }
}
