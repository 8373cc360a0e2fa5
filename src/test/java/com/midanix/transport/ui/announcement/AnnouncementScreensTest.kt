/*
 * Drives the announcement list and detail inside a NavHost built like the app's two routes, hosted
 * by a plain FragmentActivity. The list order is checked by vertical position and the unread state
 * by the count of "Não lido" markers. Opening one announcement must set its read flag in Room,
 * queue an "announcement_read" sync row, and once the queue runs by hand, reach the server's read
 * endpoint for that id. Back on the list, one marker fewer must remain.
 */
package com.midanix.transport.ui.announcement

import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.fragment.app.FragmentActivity
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.midanix.transport.TestBackend
import com.midanix.transport.ui.FragmentActivityRule
import com.midanix.transport.TestBackend.DRIVER
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class AnnouncementScreensTest {
    /**
     * Not annotated itself: the chain below installs it inside FragmentActivityRule, so the host
     * activity is registered before this rule launches it.
     */
    val rule = createAndroidComposeRule<FragmentActivity>()

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(FragmentActivityRule).around(rule)

    /**
     * Polls for up to 10 seconds, since the list and detail fill in asynchronously.
     */
    private fun waitFor(text: String) =
        rule.waitUntil(10_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun listNewestFirstWithUnreadMarksAndOpeningOneMarksItRead() {
        val component = TestBackend.start(DRIVER)
        rule.setContent {
            // The two routes as AppNavGraph declares them
            val nav = rememberNavController()
            NavHost(nav, startDestination = "announcements") {
                composable("announcements") {
                    AnnouncementsScreen(onAnnouncementSelected = { nav.navigate("announcements/detail/$it") })
                }
                composable(
                    "announcements/detail/{announcementId}",
                    arguments = listOf(navArgument("announcementId") { type = NavType.LongType })
                ) { AnnouncementDetailScreen(it.arguments!!.getLong("announcementId"), onNavigateBack = { nav.popBackStack() }) }
            }
        }
        waitFor("Reunião de motoristas")
        // Top edge of each title; equal to its sorted copy only if the three appear top to bottom
        // in this order.
        val tops = listOf("Feriado municipal", "Desvio na Av. Brasil", "Reunião de motoristas")
            .map { rule.onNodeWithText(it).fetchSemanticsNode().boundsInRoot.top }
        assertEquals(tops.sorted(), tops)
        // All three start unread.
        assertEquals(3, rule.onAllNodesWithContentDescription("Não lido").fetchSemanticsNodes().size)

        rule.onNodeWithText("Desvio na Av. Brasil").performClick()
        waitFor("Obras entre os números 800 e 900 nesta semana. Use a Rua José Paulino.")
        // Id 2 is the clicked announcement, matching the endpoint asserted below.
        rule.waitUntil(10_000) { runBlocking { component.announcementDao.get().getById(2)!!.isRead } }
        rule.waitUntil(10_000) { runBlocking { component.pendingSyncDao.get().getPending().any { it.action == "announcement_read" } } }
        // Lets pending composition and coroutine work settle before the queued sync is run by
        // hand.
        rule.waitForIdle()
        TestBackend.runQueuedSync()
        assertTrue(TestBackend.server.actions.any { it.path == "api/transport/announcements/2/read" })

        rule.onNodeWithContentDescription("Voltar").performClick()
        waitFor("Feriado municipal")
        // The count drops from 3 to 2 once the opened announcement is read.
        rule.waitUntil(10_000) { rule.onAllNodesWithContentDescription("Não lido").fetchSemanticsNodes().size == 2 }
    }
}
