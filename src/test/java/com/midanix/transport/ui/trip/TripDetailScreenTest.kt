/*
 * Robolectric Compose tests that drive the trip detail screen of MainActivity against TestBackend
 * and check three things: what the screen shows, the trip and student rows in the local DAOs, and
 * the trip actions the stub server has recorded. Each test must call openTrip101 first, because
 * that call creates the shared component and activity. serverActions runs the queued sync before
 * it reads the server, so local changes reach the server before any assertion on them. The last
 * test feeds GPS fixes straight into a LocationService that the test builds itself, then advances
 * the main looper's clock so the pickup countdown runs out.
 */
package com.midanix.transport.ui.trip

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.content.Intent
import android.location.Location
import android.os.Looper
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.isNotEnabled
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import com.midanix.transport.MainActivity
import com.midanix.transport.TestBackend
import com.midanix.transport.waitForText
import com.midanix.transport.TestBackend.DRIVER
import com.midanix.transport.data.local.entity.TransportSettingsEntity
import com.midanix.transport.di.AppComponent
import com.midanix.transport.service.LocationService
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import java.time.Duration

/** J10 to J14 through MainActivity's trip screen, TripViewModel and LocationService against the stub server. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w420dp-h1600dp")
class TripDetailScreenTest {
    /**
     * This rule launches no activity; openTrip101 builds MainActivity itself with Robolectric.
     */
    @get:Rule
    val rule = createEmptyComposeRule()

    /**
     * The cast lets shadowOf return the application shadow, which grants the permission and
     * records started services and activities.
     */
    private val app get() = TestBackend.context as Application
    /**
     * Set by openTrip101; a test that reads it before that call fails with
     * UninitializedPropertyAccessException.
     */
    private lateinit var component: AppComponent
    private lateinit var activity: ActivityController<MainActivity>

    /** A kept session with the location permission granted, MainActivity on Home, trip 101 tapped. */
    private fun openTrip101() {
        component = TestBackend.start()
        // The permission is granted before the activity is built, so it is already held when
        // MainActivity starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // getOrThrow fails the test at once if the login is refused.
        runBlocking { component.authRepository.get().login(DRIVER, TestBackend.PASSWORD, keepSignedIn = true).getOrThrow() }
        activity = Robolectric.buildActivity(MainActivity::class.java).setup()
        rule.waitForText("Rota Centro - Manhã")
        rule.onAllNodesWithText("Rota Centro - Manhã")[1].performClick()
        // Waiting for the last student's name confirms the detail list has loaded.
        rule.waitForText("Lucas Gabriel Oliveira")
    }

    /**
     * Takes the local row id (1001 and up), while the server paths use the student's own id (501
     * and up): picking up row 1001 is recorded as "students/501/pickup".
     */
    private fun student(id: Long) = runBlocking { component.tripStudentDao.get().getById(id)!! }
    private fun trip() = runBlocking { component.tripDao.get().getTripById(101)!! }
    private fun serverActions(): List<String> {
        // The sync runs first so queued actions have reached the server before it is read.
        TestBackend.runQueuedSync()
        // Keeps only trip 101's paths and strips the prefix, so "api/transport/trips/101/start"
        // becomes "start".
        return TestBackend.server.actions.filter { "/trips/101/" in it.path }.map { it.path.substringAfter("/trips/101/") }
    }

    private fun start() {
        rule.onNodeWithText("Iniciar Viagem").performClick()
        // The "Finalizar Viagem" button appearing is the sign that the start took effect.
        rule.waitForText("Finalizar Viagem")
    }

    @Test
    fun opensWithStudentsInStopOrderAndStarts() {
        openTrip101()
        val tops = listOf("Ana Beatriz Souza", "Pedro Henrique Alves", "Maria Eduarda Santos", "Lucas Gabriel Oliveira")
            .map { rule.onNodeWithText(it).fetchSemanticsNode().boundsInRoot.top }
        // The list of tops equals its sorted copy only if each name sits no higher than the next,
        // which means the names appear in this order on screen.
        assertEquals(tops.sorted(), tops)

        start()
        val startedAt = trip().startedAt
        assertEquals("in_progress", trip().status)
        assertTrue(startedAt != null)
        // nextStartedService hands back the earliest started service intent that has not been read
        // yet.
        val service = shadowOf(app).nextStartedService
        assertEquals(LocationService.ACTION_START, service.action)
        assertEquals(101L, service.getLongExtra(LocationService.EXTRA_TRIP_ID, -1))
        // The sync's downsync, run before the start is sent, keeps the trip as the phone has it.
        assertEquals(listOf("start"), serverActions())
        // Status and startedAt are read again after the sync to show the downsync did not
        // overwrite them.
        assertEquals(listOf("in_progress", startedAt), trip().let { listOf(it.status, it.startedAt) })
        rule.waitForIdle()
        rule.onNodeWithText("Finalizar Viagem").assertExists()
    }

    @Test
    fun pickUpDropOffAndAbsentCountAndQueue() {
        openTrip101()
        start()
        // The first "Embarcar" button belongs to the first student in stop order, row 1001.
        rule.onAllNodesWithText("Embarcar")[0].performClick()
        rule.waitForText("A bordo: 1")
        assertEquals("picked_up", student(1001).status)
        rule.onNodeWithText("Desembarcar").performClick()
        rule.waitForText("Desembarcou")
        // The first "Ausente" button now marks row 1002, as the assertion below checks.
        rule.onAllNodesWithText("Ausente")[0].performClick()
        rule.waitForText("Ausentes: 1")
        // Four students with one dropped off and one absent give 2 handled and 2 remaining.
        rule.onNodeWithText("Progresso: 2 de 4").assertExists()
        rule.onNodeWithText("Restantes: 2").assertExists()
        assertTrue(student(1001).droppedOffAt != null)
        assertEquals("absent", student(1002).status)
        assertEquals(listOf("start", "students/501/pickup", "students/501/dropoff", "students/502/absent"), serverActions())
    }

    @Test
    fun completeDropsOffAndReturnsHomeThenReopenAndResetAfterConfirm() {
        openTrip101()
        start()
        rule.onAllNodesWithText("Embarcar")[0].performClick()
        rule.waitForText("A bordo: 1")
        rule.onNodeWithText("Finalizar Viagem").performClick()
        rule.onNodeWithText("Finalizar").performClick()
        rule.waitForText("Viagens de hoje")
        assertEquals("dropped_off", student(1001).status)
        // Completing the trip drops off the student still on board, so a dropoff is recorded
        // before "complete".
        assertEquals(listOf("start", "students/501/pickup", "students/501/dropoff", "complete"), serverActions())
        assertEquals("completed", trip().status)
        // Drains every started service intent; the stop request must be the last one.
        val services = generateSequence { shadowOf(app).nextStartedService }.toList()
        assertEquals(LocationService.ACTION_STOP, services.last().action)

        // Back on Home, the first node with the route name is the one that opens the trip.
        rule.onAllNodesWithText("Rota Centro - Manhã")[0].performClick()
        rule.waitForText("Reabrir Viagem")
        rule.onNodeWithText("Reabrir Viagem").performClick()
        rule.waitForText("Finalizar Viagem")
        rule.onAllNodesWithText("Embarcar")[0].performClick()
        rule.waitForText("A bordo: 1")
        rule.onNodeWithContentDescription("Reiniciar viagem").performClick()
        rule.onNodeWithText("Reiniciar").performClick()
        rule.waitForText("Iniciar Viagem")
        // Row 1002 was picked up after the reopen; the reset puts it back to waiting.
        assertEquals("waiting", student(1002).status)
        assertNull(trip().startedAt)
        assertEquals(
            listOf("start", "students/501/pickup", "students/501/dropoff", "complete", "students/502/pickup", "reset"),
            serverActions()
        )
    }

    @Test
    fun mapToggleAndNavigationIntent() {
        openTrip101()
        rule.onNodeWithText("Navegar").performClick()
        rule.waitForText("Ver Lista")
        rule.onNodeWithText("Ver Lista").performClick()
        rule.waitForText("Navegar")

        rule.onNodeWithContentDescription("Navegar até Ana Beatriz Souza").performClick()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // The destination carries Ana's coordinates, the same ones the last test sends as GPS
        // fixes.
        assertTrue(intent.dataString!!.contains("destination=-22.8978,-47.0712"))
        assertEquals(1, shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.size)

        // A student without coordinates gets no navigation.
        runBlocking {
            val dao = component.tripStudentDao.get()
            // Writes a copy of row 1002 without coordinates; the screen has to pick up this change
            // from the DAO before its button turns disabled.
            dao.insertAll(listOf(dao.getById(1002)!!.copy(latitude = null, longitude = null)))
        }
        rule.waitUntil(10_000) {
            rule.onAllNodes(hasContentDescription("Navegar até Pedro Henrique Alves") and isNotEnabled())
                .fetchSemanticsNodes().isNotEmpty()
        }
        // With the activity as owner, the provider returns the TripViewModel instance the activity
        // already holds.
        val viewModel = ViewModelProvider(activity.get(), component.viewModelFactory)[TripViewModel::class.java]
        // Only the first emission of the flow is needed.
        val pedro = runBlocking { component.tripRepository.get().getStudentsForTrip(101).first() }.first { it.id == 1002L }
        assertNull(viewModel.navigationIntent(pedro))
    }

    @Test
    fun serviceBuffersFixesAndADetectedStopCountsDownToPickup() {
        openTrip101()
        start()
        // A 1 s stop dwell and a 3 s auto-confirm keep detection and countdown short.
        runBlocking { component.settingsDao.get().save(TransportSettingsEntity(stopDurationSeconds = 1, autoConfirmSeconds = 3)) }
        // Robolectric does not run the service the screen started, so a separate instance is
        // created and sent a start command here.
        val service = Robolectric.buildService(LocationService::class.java, LocationService.startIntent(app, 101, "Rota"))
            .create().startCommand(0, 1).get()
        // The GPS's part: fixes go in through the service's own location callback.
        val callback = LocationService::class.java.getDeclaredField("locationCallback")
            .apply { isAccessible = true }.get(service) as LocationCallback
        // Each fix is parked at Ana's stop: speed 0, stamped with the current time.
        fun fix() = callback.onLocationResult(LocationResult.create(listOf(Location("gps").apply {
            latitude = -22.8978; longitude = -47.0712; speed = 0f; time = System.currentTimeMillis()
        })))
        // Parked at Ana's stop: a fix every 300 ms until the stop is detected (1 s dwell).
        val sheetOpen = { rule.onAllNodesWithText("Confirmar Embarque").fetchSemanticsNodes().isNotEmpty() }
        // Sends fixes 300 ms apart until the sheet opens or 30 have been sent; fixes is the count
        // sent, so if the sheet opens after the fifth fix it is 5.
        val fixes = generateSequence(1) { it + 1 }.first { fix(); Thread.sleep(300); rule.waitForIdle(); sheetOpen() || it == 30 }
        assertTrue(sheetOpen())
        rule.onNodeWithText("Confirmação automática em 3s").assertExists()
        // Every fix is buffered locally and stays unsynced until the sync runs.
        assertEquals(fixes, runBlocking { component.locationBufferDao.get().countUnsynced(101) })

        // The countdown runs on the main looper's clock.
        repeat(3) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) }
        rule.waitForText("A bordo: 1")
        assertEquals("picked_up", student(1001).status)
        assertTrue(!sheetOpen())
        // The running trip's buffered points go up in the same sync run as its start.
        assertEquals(listOf("start", "students/501/pickup"), serverActions().filter { it != "locations" })
        // The server must receive exactly as many points as fixes were sent.
        assertEquals(fixes, TestBackend.server.locations[101]!!.size)
    }
}
