package com.midanix.transport.ui.navigation

import android.content.Intent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.midanix.transport.di.appComponent
import com.midanix.transport.ui.announcement.AnnouncementDetailScreen
import com.midanix.transport.ui.announcement.AnnouncementsScreen
import com.midanix.transport.ui.home.HomeScreen
import com.midanix.transport.ui.login.LoginScreen
import com.midanix.transport.ui.occurrence.OccurrenceCreateScreen
import com.midanix.transport.ui.occurrence.OccurrenceDetailScreen
import com.midanix.transport.ui.occurrence.OccurrencesScreen
import com.midanix.transport.ui.trip.TripDetailScreen
import kotlinx.coroutines.launch

// ── NavGraph ──────────────────────────────────────────────────────────────────

/**
 * Top-level [NavHost] for the Nexa Transport app.
 *
 * Uses fade animations (80 ms) between all destinations.
 *
 * When [initialIntent] carries a deep link, the NavHost navigates straight to
 * its target route, keeping Home below it in the backstack; on a start from the
 * login screen, once the sign-in has reached Home.
 */

@Composable
fun AppNavGraph(
    initialIntent: Intent? = null,
    startDestination: String = "login"
) {
    val navController = rememberNavController()
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // The intent whose link was opened, so a sign-in after a logout does not open it again.
    var openedIntent by remember { mutableStateOf<Intent?>(null) }

    // ── Tab navigation helpers ────────────────────────────────────────────────

    /**
     * Navigate to a bottom-navigation tab.
     *
     *   • launchSingleTop — prevents re-creating the destination on the same tap.
     *   • popUpTo(home)   — keeps the home screen in the backstack.
     *   • restoreState    — restores each tab's previous state.
     */
    fun navigateToTab(route: String) {
        navController.navigate(route) {
            launchSingleTop = true
            // Non-inclusive, so Home stays as the tab root while every screen above it is cleared;
            // login (after logout) pops Home too, so back can't return to the signed-out Home.
            popUpTo("home") { inclusive = route == "login" }
            restoreState = true
        }
    }

    // ── Deep link resolution ──────────────────────────────────────────────────

    /** The local id of the occurrence with [serverId], fetching the list when it is not stored yet (0 if none). */
    suspend fun localOccurrenceId(serverId: Long): Long {
        val occurrenceDao = context.appComponent().occurrenceDao.get()
        if (occurrenceDao.getByServerId(serverId) == null) context.appComponent().occurrenceRepository.get().refreshAll()
        return occurrenceDao.getByServerId(serverId)?.localId ?: 0L
    }

    /**
     * Inspects the launching [Intent] for deep-link extras, or falls back to its
     * URI (host = type, last path segment = id).
     *
     * Returns (type, id, targetRoute) or null if no known deep link is present.
     */
    suspend fun resolveDeepLinkIntent(intent: Intent?): Triple<String, String, String>? {
        if (intent == null) return null
        // The explicit extra takes precedence over the URI host, so an Intent carrying both
        // resolves by its extra. With neither present, there is no deep link and the launch
        // proceeds normally.
        val type = (intent.getStringExtra("deep_link_type")
            ?: intent.data?.host) ?: return null
        // A missing id becomes "0", and a non-numeric id also turns into 0L below. The occurrence
        // detail therefore opens with id 0 rather than being skipped.
        val idStr = intent.getStringExtra("deep_link_entity_id")
            ?: intent.data?.pathSegments?.lastOrNull() ?: "0"
        // "comment" links land on the occurrence detail route. Announcement links ignore the id
        // and open the list, so idStr only matters for occurrences: it is the server's id, and the
        // route takes the local one.
        val target = when (type) {
            "occurrence", "occurrences", "comment" -> Routes.occurrenceDetail(localOccurrenceId(idStr.toLongOrNull() ?: 0L))
            "announcement", "announcements"        -> "announcements"
            else -> return null
        }
        return Triple(type, idStr, target)
    }

    /** Opens the deep link of [intent]; on the login screen there is no session yet, and the sign-in opens it. */
    suspend fun openDeepLink(intent: Intent?) {
        if (navController.currentDestination?.route == "login" || intent === openedIntent) return
        openedIntent = intent
        val dl = resolveDeepLinkIntent(intent) ?: return
        // Popping back to "home" non-inclusively drops whatever sat above Home before adding the
        // target. launchSingleTop keeps a repeated link from stacking a second copy.
        navController.navigate(dl.third) {
            popUpTo("home") { inclusive = false }
            launchSingleTop = true
        }
    }

    // Keyed on initialIntent, so a different Intent instance reruns the resolution. It runs after
    // the first composition, by which point the NavHost below has set its graph.
    LaunchedEffect(initialIntent) { openDeepLink(initialIntent) }

    // All four transitions use the same 80 ms fade, so forward and back navigation look identical.
    NavHost(
        navController = navController,
        startDestination = startDestination,
        enterTransition  = { fadeIn(tween(80)) },
        exitTransition   = { fadeOut(tween(80)) },
        popEnterTransition = { fadeIn(tween(80)) },
        popExitTransition  = { fadeOut(tween(80)) },
    ) {

        // ── Auth ──────────────────────────────────────────────────────────────
        // Navigate to Home and remove Login from the backstack; a session now exists, so the sync
        // runs once to bring down settings, today's trips, announcements and categories.

        composable("login") {
            LoginScreen(
                onLoginSuccess = {
                    context.appComponent().pendingSyncManager.get().triggerSync()
                    navController.navigate("home") {
                        // Inclusive removes Login itself, so pressing back on Home leaves the app
                        // instead of returning to Login.
                        popUpTo("login") { inclusive = true }
                    }
                    scope.launch { openDeepLink(initialIntent) }
                }
            )
        }

        // ── Drawer / Bottom nav destinations ─────────────────────────────────

        composable("home") {
            HomeScreen(
                onSelectTrip = { tripId ->
                    navController.navigate("trip/$tripId") {
                        launchSingleTop = true
                    }
                },
                onTabSelected = { route -> navigateToTab(route) }
            )
        }

        // ── Nested detail pages ──────────────────────────────────────────────

        composable(
            "trip/{tripId}",
            arguments = listOf(navArgument("tripId") { type = NavType.LongType })
        ) { backStackEntry ->
            TripDetailScreen(
                tripId = backStackEntry.arguments?.getLong("tripId") ?: 0L,
                onNavigateBack = { navController.popBackStack() },
                onTripOccurrenceSelected = { id ->
                    navController.navigate(Routes.occurrenceDetail(id)) { launchSingleTop = true }
                }
            )
        }

        composable("occurrences") {
            OccurrencesScreen(
                onCreateClick  = { navController.navigate("occurrences/create") { launchSingleTop = true } },
                onEditClick    = { id -> navController.navigate(Routes.occurrenceDetail(id)) { launchSingleTop = true } }
            )
        }

        composable("occurrences/create") {
            OccurrenceCreateScreen(
                onNavigateBack = { navController.popBackStack() },
                onCreated      = { navController.navigate("occurrences") {
                    // Clears the create form and anything above Home, so back from the list cannot
                    // reopen a submitted form.
                    popUpTo("home") { inclusive = false }
                    launchSingleTop = true
                } }
            )
        }

        // nexamob:// links are resolved by resolveDeepLinkIntent (URI host = type), not by the
        // NavHost, so they too wait for a session and open by the occurrence's server id.
        composable(
            "occurrences/{occurrenceId}",
            arguments = listOf(navArgument("occurrenceId") { type = NavType.LongType })
        ) { backStackEntry ->
            OccurrenceDetailScreen(
                occurrenceId = backStackEntry.arguments?.getLong("occurrenceId") ?: 0L,
                onNavigateBack = { navController.popBackStack() }
            )
        }

        composable("announcements") {
            AnnouncementsScreen(
                onAnnouncementSelected = { id ->
                    navController.navigate("announcements/detail/$id") { launchSingleTop = true }
                }
            )
        }

        composable(
            "announcements/detail/{announcementId}",
            arguments = listOf(navArgument("announcementId") { type = NavType.LongType })
        ) { backStackEntry ->
            AnnouncementDetailScreen(
                announcementId = backStackEntry.arguments?.getLong("announcementId") ?: 0L,
                onNavigateBack = { navController.popBackStack() }
            )
        }
    }
}
