/*
 * Follows a new occurrence from local creation through one sync run. At first it is flagged as a
 * local change, has no server id, and is queued as occurrence_create. After the run it holds the
 * id the server returned.
 */
package com.midanix.transport.data.repository

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.midanix.transport.TestBackend
import com.midanix.transport.TestBackend.DRIVER
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class OccurrenceRepositoryTest {

    @Test
    fun createdOccurrenceIsQueuedThenGetsItsServerIdThroughTheSyncWorker() = runBlocking {
        val component = TestBackend.start(DRIVER)
        val repository = component.occurrenceRepository.get()
        // Returns the local row id used for the lookups below.
        val localId = repository.createOccurrence(1, "Atraso", "Trânsito parado", null, "high", 502, "Pedro Henrique Alves")

        val stored = repository.getById(localId)!!
        assertTrue(stored.localChange)
        assertNull(stored.serverId)
        assertEquals(listOf("occurrence_create"), component.pendingSyncDao.get().getPending().map { it.action })

        // Makes the queued sync work run now instead of waiting for its constraints.
        TestBackend.runQueuedSync()
        assertNotNull(repository.getById(localId)!!.serverId)
        // The last request the server recorded is the create.
        assertEquals("api/transport/occurrences", TestBackend.server.actions.last().path)
    }
}
