/*
 * Checks that a read mark made locally, and not yet sent, survives a refresh that reloads
 * announcements from the server.
 */
package com.midanix.transport.data.repository

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.midanix.transport.TestBackend
import com.midanix.transport.TestBackend.DRIVER
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class AnnouncementRepositoryTest {

    @Test
    fun unsentReadMarkSurvivesARefresh() = runBlocking {
        val component = TestBackend.start(DRIVER)
        val repository = component.announcementRepository.get()
        repository.refresh().getOrThrow()
        // This flags row 2 and queues an announcement_read action.
        repository.markAsRead(2)
        repository.refresh().getOrThrow()

        // After the second refresh, announcement 2 is still read; the rows come in descending id
        // order.
        assertEquals(listOf(3L to false, 2L to true, 1L to false), repository.getAll().first().map { it.id to it.isRead })
        // The mark is still waiting as the only queued action.
        assertEquals(listOf("announcement_read"), component.pendingSyncDao.get().getPending().map { it.action })
    }
}
