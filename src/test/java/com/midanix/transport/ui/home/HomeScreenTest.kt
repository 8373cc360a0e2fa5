/*
 * Exercises HomeScreen on its own in a FragmentActivity, with its callbacks recording into events
 * instead of navigating. launch starts the backend for one account, makes the shadow
 * ConnectivityManager report internet, sets the content and waits for an afternoon trip. queue
 * writes pending-sync rows straight into Room, and the sync icon and its summary text follow those
 * rows. Tests cover the day's trips with the user's name and role, the sync icon's states, and
 * tabs, drawer and logout.
 */
package com.midanix.transport.ui.home

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.fragment.app.FragmentActivity
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.midanix.transport.TestBackend
import com.midanix.transport.data.local.entity.PendingSyncEntity
import com.midanix.transport.di.AppComponent
import com.midanix.transport.ui.FragmentActivityRule
import java.time.LocalDate
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.rules.TestRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities

// A phone-sized screen, so both of the day's trips are on it.
@Config(qualifiers = "w411dp-h891dp")
@RunWith(AndroidJUnit4::class)
class HomeScreenTest {
    /**
     * Order 0 runs FragmentActivityRule outside the compose rule, so the host activity is
     * registered before it is launched.
     */
    @get:Rule(order = 0) val host: TestRule = FragmentActivityRule
    @get:Rule(order = 1) val rule = createAndroidComposeRule<FragmentActivity>()

    /**
     * Set only by launch, so every test must call launch before queue or any read of c.
     */
    private lateinit var c: AppComponent
    private val events = mutableListOf<String>()
    /**
     * A getter, so it always asks the current activity for the service.
     */
    private val cm get() = rule.activity.getSystemService(ConnectivityManager::class.java)!!

    private fun launch(email: String = TestBackend.DRIVER) {
        c = TestBackend.start(email)
        // Robolectric's default network has no internet capability: the app starts online here.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance()
            .also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        // Trip taps record "trip/<id>" and tabs record their name, so tests can assert the exact
        // order of callbacks.
        rule.setContent { HomeScreen(onSelectTrip = { events += "trip/$it" }, onTabSelected = { events += it }) }
        waitText("Rota Centro - Tarde")
    }

    private fun waitText(text: String) =
        rule.waitUntil(15_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
    private fun waitIcon(description: String) =
        rule.waitUntil(15_000) { rule.onAllNodesWithContentDescription(description).fetchSemanticsNodes().isNotEmpty() }
    /**
     * Each call adds one row, so pickup, pickup, dropoff gives the "2 embarques, 1 desembarque"
     * summary asserted below.
     */
    private fun queue(action: String, status: String = "pending", retries: Int = 0) = runBlocking {
        c.pendingSyncDao.get().insert(PendingSyncEntity(action = action, payload = "{}", endpoint = "x",
            createdAt = 0, status = status, retryCount = retries))
    }

    @Test fun todaysTripsWithNameAndRoleFromToken() {
        launch(TestBackend.MONITOR)
        rule.onAllNodesWithText("Juliana Costa")[0].assertIsDisplayed()  // top bar; [1] is the drawer's
        rule.onNodeWithText("Próxima viagem").assertExists()
        rule.onNodeWithText("Rota Centro - Tarde").performClick()
        rule.waitForIdle()
        // 102 is the id the backend gives this trip.
        assertEquals(listOf("trip/102"), events)

        // Pull to refresh with the server gone shows the failure's text.
        TestBackend.withServerDown {
            // Swipes from the trip card to 800 px below its bottom, a pull-to-refresh while every
            // request fails.
            rule.onNodeWithText("Rota Centro - Tarde").performTouchInput { swipeDown(endY = bottom + 800f) }
            waitText("Sem conexão com o servidor")
        }
        rule.onNodeWithContentDescription("Menu").performClick()
        // The drawer shows the role of the MONITOR account.
        rule.onNodeWithText("Monitor").assertIsDisplayed()
    }

    @Test fun syncIconStatesAndQueuedActionsText() {
        launch()
        rule.onNodeWithContentDescription("Sincronizado").assertExists()
        queue("pickup"); queue("pickup"); queue("dropoff")
        waitIcon("Sincronizando")
        rule.onNodeWithContentDescription("Sincronizando").performClick()
        waitText("Sincronizando: 2 embarques, 1 desembarque")

        // Clearing the pending rows and adding one failed row with 5 retries moves the icon to the
        // error state.
        runBlocking { c.pendingSyncDao.get().deleteByAction("pickup"); c.pendingSyncDao.get().deleteByAction("dropoff") }
        queue("absent", "failed", 5)
        waitIcon("Erro de sincronização")

        // Removes the networks and tells every registered callback the network is lost, so the
        // app's listener sees it go offline.
        shadowOf(cm).clearAllNetworks()
        shadowOf(cm).networkCallbacks.forEach { it.onLost(ShadowNetwork.newInstance(0)) }
        waitIcon("Sem internet")
    }

    @Test fun tabsDrawerAndLogout() {
        launch()
        // Each destination is in the bottom bar ([0]) and in the drawer ([1]).
        rule.onAllNodesWithText("Ocorrências")[0].performClick()
        rule.onNodeWithContentDescription("Menu").performClick()
        // [1] picks the drawer's copy rather than the bottom bar's.
        rule.onAllNodesWithText("Comunicados")[1].performClick()
        rule.waitForIdle()
        assertEquals(listOf("occurrences", "announcements"), events)

        rule.onNodeWithContentDescription("Menu").performClick()
        rule.onNodeWithText("Sair").performClick()
        // The second "Sair" is the confirmation dialog's button, told apart by having a dialog
        // ancestor.
        rule.onNode(hasText("Sair") and hasAnyAncestor(isDialog())).performClick()
        // waitForIdle inside the condition lets the logout's callbacks run before each check of
        // events.
        rule.waitUntil(15_000) { rule.waitForIdle(); "login" in events }
        assertFalse(c.tokenManager.get().isLoggedIn())
        // Logout must also empty today's trips in Room.
        assertTrue(runBlocking { c.tripDao.get().getTripsByDate(LocalDate.now().toString()).first() }.isEmpty())
        assertTrue(TestBackend.server.actions.any { it.path == "api/auth/logout" })
    }
}
