/*
 * Drives the occurrence list, create and detail screens in a NavHost with the app's three routes,
 * starting at whichever route a test gives. Tests check the server list and its status filters,
 * the error and empty texts with the server down, validation on create followed by a Room row, a
 * queued "occurrence_create" and a server id after sync, and the detail's comments. A comment on
 * an occurrence created locally is refused until the queue has given it a server id, and after
 * that it is posted exactly once. component is set at the start of each test, because the helpers
 * read Room through it.
 */
package com.midanix.transport.ui.occurrence

import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.fragment.app.FragmentActivity
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.midanix.transport.TestBackend
import com.midanix.transport.ui.FragmentActivityRule
import com.midanix.transport.TestBackend.DRIVER
import com.midanix.transport.di.AppComponent
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

// A phone-sized screen, so the detail's comments fit below the occurrence
@Config(qualifiers = "w411dp-h914dp")
@RunWith(AndroidJUnit4::class)
class OccurrenceScreensTest {
    /**
     * Installed through the chain below, inside FragmentActivityRule, so the host activity is
     * registered first.
     */
    val rule = createAndroidComposeRule<FragmentActivity>()

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(FragmentActivityRule).around(rule)

    private lateinit var component: AppComponent

    /**
     * Counts every node showing the text, which lets the tests tell one copy apart from none or
     * two.
     */
    private fun count(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().size
    private fun waitFor(text: String) = rule.waitUntil(10_000) { count(text) > 0 }
    private fun waitGone(text: String) = rule.waitUntil(10_000) { count(text) == 0 }
    /**
     * first() takes the flow's current emission, a snapshot of every stored occurrence.
     */
    private fun occurrences() = runBlocking { component.occurrenceDao.get().getAll().first() }

    /** The three occurrence routes as AppNavGraph declares them. */
    private fun show(start: String) = rule.setContent {
        val nav = rememberNavController()
        NavHost(nav, startDestination = start) {
            composable("occurrences") {
                OccurrencesScreen(
                    onCreateClick = { nav.navigate("occurrences/create") },
                    onEditClick = { nav.navigate("occurrences/$it") }
                )
            }
            composable("occurrences/create") {
                // onCreated pushes the list route rather than popping back, so the list reloads
                // with the new row.
                OccurrenceCreateScreen(onNavigateBack = { nav.popBackStack() }, onCreated = { nav.navigate("occurrences") })
            }
            composable(
                "occurrences/{occurrenceId}",
                arguments = listOf(navArgument("occurrenceId") { type = NavType.LongType })
            ) { OccurrenceDetailScreen(it.arguments!!.getLong("occurrenceId"), onNavigateBack = { nav.popBackStack() }) }
        }
    }

    @Test
    fun listFromTheServerAndEachFilter() {
        component = TestBackend.start(DRIVER)
        show("occurrences")
        waitFor("Pneu furado na Av. Brasil")
        waitFor("Aluno passou mal no trajeto")
        rule.onNodeWithText("Abertas").performClick()
        waitGone("Pneu furado na Av. Brasil")
        // Only one copy, so the filter hides the resolved occurrence without duplicating the open
        // one.
        assertEquals(1, count("Aluno passou mal no trajeto"))
        rule.onNodeWithText("Resolvidas").performClick()
        waitGone("Aluno passou mal no trajeto")
        assertEquals(1, count("Pneu furado na Av. Brasil"))
        rule.onNodeWithText("Todas").performClick()
        waitFor("Aluno passou mal no trajeto")
    }

    @Test
    fun serverDownShowsTheErrorAndTheEmptyPlaceholder() {
        component = TestBackend.start(DRIVER)
        TestBackend.withServerDown {
            show("occurrences")
            waitFor("Erro ao carregar ocorrências")
            waitFor("Nenhuma ocorrência")
        }
    }

    @Test
    fun createNeedsTitleAndCategoryThenIsStoredQueuedAndSynced() {
        component = TestBackend.start(DRIVER)
        // Categories and today's trips come down with a sync; a trip's students once it is opened.
        component.pendingSyncManager.get().triggerSync()
        TestBackend.runQueuedSync()
        runBlocking { component.tripRepository.get().fetchAndSaveStudents(101) }
        show("occurrences/create")
        waitFor("Atraso")
        waitFor("Pedro Henrique Alves")

        rule.onNodeWithText("Registrar ocorrência").performScrollTo().performClick()
        // Validation runs in order: the title is checked first, then the category.
        waitFor("Informe o titulo da ocorrência")
        rule.onNodeWithText("Título").performScrollTo().performTextInput("Van com pneu careca")
        rule.onNodeWithText("Registrar ocorrência").performScrollTo().performClick()
        waitFor("Selecione uma categoria")
        rule.onNodeWithText("Problema mecânico").performScrollTo().performClick()
        rule.onNodeWithText("Alta").performScrollTo().performClick()
        rule.onNodeWithText("Pedro Henrique Alves").performScrollTo().performClick()
        rule.onNodeWithText("Registrar ocorrência").performScrollTo().performClick()

        waitFor("OCORRÊNCIAS") // back on the list
        waitFor("Van com pneu careca")
        val created = occurrences().single { it.title == "Van com pneu careca" }
        // Category 3 and student 502 are the chosen options; serverId stays null until the queue
        // is synced.
        assertEquals(listOf(3L, 502L, null), listOf(created.categoryId, created.studentId, created.serverId))
        assertEquals("high", created.priority)
        // Creating adds exactly one pending row, the create itself.
        assertEquals(listOf("occurrence_create"), runBlocking { component.pendingSyncDao.get().getPending().map { it.action } })

        rule.waitForIdle()
        TestBackend.runQueuedSync()
        assertNotNull(occurrences().single { it.title == "Van com pneu careca" }.serverId)
        // After the sync the row has a server id and the last request went to the occurrences
        // endpoint.
        assertEquals("api/transport/occurrences", TestBackend.server.actions.last().path)
    }

    @Test
    fun detailWithCommentsAndACommentOnlyOnceSynced() {
        component = TestBackend.start(DRIVER)
        val localId = runBlocking {
            // Made locally, so it has no server id until the queue runs.
            component.occurrenceRepository.get().createOccurrence(1, "Atraso", "Trânsito parado", null, "medium", null, null)
        }
        show("occurrences")
        waitFor("Pneu furado na Av. Brasil")
        rule.onNodeWithText("Pneu furado na Av. Brasil").performClick()
        waitFor("Pneu trocado, seguimos viagem.")
        waitFor("Obrigado pelo aviso. Ocorrência encerrada.")
        rule.onNodeWithContentDescription("Voltar").performClick()

        waitFor("Trânsito parado")
        rule.onNodeWithText("Trânsito parado").performClick()
        waitFor("Escreva um comentário")
        rule.onNodeWithText("Escreva um comentário").performTextInput("Liberado às 7h")
        rule.onNodeWithContentDescription("Enviar").performClick()
        // Sending is refused while the occurrence's serverId is still null, as the next assertion
        // confirms.
        waitFor("Aguarde a ocorrência ser sincronizada antes de comentar")
        assertNull(runBlocking { component.occurrenceDao.get().getById(localId)!!.serverId })

        TestBackend.runQueuedSync()
        // The second send happens only after the sync has given the occurrence a server id.
        rule.onNodeWithContentDescription("Enviar").performClick()
        waitFor("Carlos Pereira")
        waitGone("Aguarde a ocorrência ser sincronizada antes de comentar")
        val serverId = runBlocking { component.occurrenceDao.get().getById(localId)!!.serverId }
        // Exactly one request: the refused attempt sent nothing to the server.
        assertEquals(1, TestBackend.server.actions.count { it.path == "api/transport/occurrences/$serverId/comment" })
        // The comment text ends up on exactly one node.
        assertEquals(1, count("Liberado às 7h"))
    }
}
