package com.midanix.transport.service

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.firebase.messaging.RemoteMessage
import com.midanix.transport.MainActivity
import com.midanix.transport.TestBackend
import com.midanix.transport.waitForText
import com.midanix.transport.TestBackend.DRIVER
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h914dp")
class NexaFirebaseServiceTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    /**
     * Read on every access, so it lists all notifications posted so far in the test rather than a
     * snapshot.
     */
    private val posted: List<Notification>
        get() = shadowOf(TestBackend.context.getSystemService(NotificationManager::class.java)).allNotifications

    /**
     * Each call sets up a new service instance and delivers one message; a repeated key keeps its
     * last value, since putString overwrites.
     */
    private fun receive(vararg data: Pair<String, String>) =
        Robolectric.setupService(NexaFirebaseService::class.java)
            .onMessageReceived(RemoteMessage(Bundle().apply { data.forEach { (k, v) -> putString(k, v) } }))

    /** A kept session, the occurrences in Room, and MainActivity running on Home (or started by [link]). */
    private fun runningOnHome(link: Intent? = null): Pair<ActivityController<MainActivity>, String> {
        val component = TestBackend.start()
        val occurrences = component.occurrenceRepository.get()
        runBlocking {
            // getOrThrow turns a failed login or refresh into an exception, so the test stops here
            // instead of asserting against an empty Home.
            component.authRepository.get().login(DRIVER, TestBackend.PASSWORD, keepSignedIn = true).getOrThrow()
            occurrences.refreshAll().getOrThrow()
        }
        // With no link, Home is awaited here; with a link, the caller waits for the screen that
        // link opens.
        val controller = Robolectric.buildActivity(MainActivity::class.java, link).setup()
        if (link == null) rule.waitForText("Viagens de hoje")
        // Links carry server ids; the list comes newest first, so server id 2 is stored as local 1.
        val occurrence = runBlocking { component.occurrenceDao.get().getByServerId(2)!! }
        // Keeps the premise honest: if local and server ids were equal, a link resolved by the
        // wrong id would still pass.
        assertNotEquals(2L, occurrence.localId)
        return controller to occurrence.title
    }

    /**
     * The explicit component makes this a VIEW intent aimed at MainActivity, like the launch
     * intent for the URI.
     */
    private fun link(uri: String) = Intent(Intent.ACTION_VIEW, Uri.parse(uri), TestBackend.context, MainActivity::class.java)

    /**
     * Goes through the activity's back dispatcher, the same path a system back press takes.
     */
    private fun ActivityController<MainActivity>.back() = get().onBackPressedDispatcher.onBackPressed()

    @Test
    fun messageWhileLoggedInPostsANotificationWhoseTapOpensTheOccurrenceOverHome() {
        val (activity, occurrenceTitle) = runningOnHome()
        receive("type" to "comment", "entity_id" to "2", "title" to "Novo comentário", "body" to "A secretaria respondeu")

        // single() fails on zero notifications as well as on more than one.
        val notification = posted.single()
        assertEquals("Novo comentário", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("A secretaria respondeu", notification.extras.getString(Notification.EXTRA_TEXT))
        // savedIntent is the intent the PendingIntent wraps; the deep link travels in its extras.
        val intent = shadowOf(notification.contentIntent).savedIntent
        assertEquals("comment" to "2", intent.getStringExtra("deep_link_type") to intent.getStringExtra("deep_link_entity_id"))
        assertEquals(MainActivity::class.java.name, intent.component!!.className)

        // Delivered to the running activity, as a tap does while the app is open; back must then
        // return to Home, not close the app.
        activity.newIntent(intent)
        rule.waitForText(occurrenceTitle)
        activity.back()
        rule.waitForText("Viagens de hoje")
    }

    @Test
    fun notificationTappedWhileClosedOpensItsTargetOnceSignedInAndWithoutSessionTheLoginForm() {
        val component = TestBackend.start()
        runBlocking { component.authRepository.get().login(DRIVER, TestBackend.PASSWORD, keepSignedIn = true).getOrThrow() }
        // The session is kept, but nothing is refreshed into Room and no activity exists yet.
        receive("type" to "occurrence", "entity_id" to "2", "title" to "Nova ocorrência")
        val intent = shadowOf(posted.single().contentIntent).savedIntent

        // The app starts from the tap, and the occurrence is not on the phone yet.
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        rule.waitForText("Aluno passou mal no trajeto")
        activity.back()
        rule.waitForText("Viagens de hoje")
        // The first activity is torn down before logout, so the next launch starts fresh.
        activity.pause().stop().destroy()

        runBlocking { component.authRepository.get().logout() }
        // Same tap intent, now without a session: the login form must show and the occurrence must
        // not.
        Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        rule.waitForText("Manter conectado")
        assertTrue(rule.onAllNodesWithText("Aluno passou mal no trajeto").fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun messageWhileLoggedOutIsDropped() {
        // No login here, so there is no session when the message arrives.
        TestBackend.start()
        receive("type" to "occurrence", "entity_id" to "2", "title" to "Nova ocorrência")
        assertTrue(posted.isEmpty())
    }

    @Test
    fun nexamobLinksOpenTheAnnouncementsOnAStartAndTheOccurrenceOverHome() {
        // The announcements link is the launch intent; back from it lands on Home.
        val (activity, occurrenceTitle) = runningOnHome(link("nexamob://announcements"))
        rule.waitForText("Reunião de motoristas")
        activity.back()
        rule.waitForText("Viagens de hoje")
        // A second link reaches the running activity and opens the occurrence by server id 2.
        activity.newIntent(link("nexamob://occurrences/2"))
        rule.waitForText(occurrenceTitle)
    }
}
