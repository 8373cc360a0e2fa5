/*
 * Builds the driver's home screen for the day's trips: a navigation drawer wrapped around a
 * scaffold, with a top bar, a bottom bar, a snackbar host and a pull-to-refresh trip list. All
 * data comes from HomeViewModel's uiState. Taps become view-model calls, and the screen reacts to
 * flags the view model sets: it navigates to a trip or to login, then tells the view model the
 * navigation has happened. The drawer and the bottom bar reach other tabs through onTabSelected.
 * Two dialogs cover logout confirmation and a forced update.
 */
package com.midanix.transport.ui.home

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.midanix.transport.di.appComponent
import com.midanix.transport.domain.model.Trip
import com.midanix.transport.domain.model.TripStatus
import com.midanix.transport.domain.model.TripType
import com.midanix.transport.ui.theme.OnSurfaceVariant

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HomeScreen(
    onSelectTrip: (Long) -> Unit,
    onTabSelected: (String) -> Unit
) {
    val context = LocalContext.current
    // The factory comes from the app component; viewModel() hands back the same instance for the
    // current ViewModelStoreOwner on every recomposition.
    val viewModel: HomeViewModel = viewModel(factory = context.appComponent().viewModelFactory)
    // Kept as a State object rather than delegated, so the same object can be passed to the
    // top-bar content, which reads the current value itself.
    val state = viewModel.uiState.collectAsState()
    val scope = rememberCoroutineScope()
    val drawerState = rememberDrawerState(DrawerValue.Closed)
    val snackbarHostState = remember { SnackbarHostState() }
    // This is a local UI flag, not part of the view-model state; with plain remember it starts
    // false again if the activity is recreated.
    val showLogoutConfirm = remember { mutableStateOf(false) }
    // Both route lambdas are shared by the drawer and the bottom bar, so both lead to the same
    // tabs through onTabSelected.
    val onNavigateToAnnouncements = { onTabSelected(BottomNavTab.Announcements.route) }
    val onNavigateToOccurrences = { onTabSelected(BottomNavTab.Occurrences.route) }

    // Both navigation flags are one-shot events, cleared once the navigation has been asked for.
    LaunchedEffect(state.value.navigateToTrip) {
        // Clearing the flag changes the effect's key, so the effect runs again with null and does
        // nothing. The clear also lets a second tap on the same trip navigate again, since the key
        // goes id, null, id.
        state.value.navigateToTrip?.let {
            onSelectTrip(it)
            viewModel.onNavigated()
        }
    }
    LaunchedEffect(state.value.navigateToLogin) {
        // The run that follows the reset to false does nothing. Here the flag is cleared before
        // navigating, the reverse of the trip case above.
        if (state.value.navigateToLogin) {
            viewModel.onNavigatedToLogin()
            onTabSelected("login")
        }
    }

    ModalNavigationDrawer(
        drawerState = drawerState,
        drawerContent = {
            VanConectaDrawer(
                driverName = state.value.driverName,
                driverRole = state.value.driverRole,
                onTripsClick = CloseDrawerAction(scope, drawerState),
                onAnnouncementsClick = CloseDrawerAndNavigateAnnouncementsAction(scope, onNavigateToAnnouncements, drawerState),
                onOccurrencesClick = CloseDrawerAndNavigateOccurrencesAction(scope, onNavigateToOccurrences, drawerState),
                onLogoutClick = CloseDrawerAndShowLogoutConfirmAction(scope, drawerState, showLogoutConfirm)
            )
        }
    ) {
        // The content classes are called inside lambdas: an object implementing a @Composable
        // function type can't itself be passed where a composable lambda is expected.
        Scaffold(
            topBar = { HomeScreenTopBarContent(state, scope, drawerState, snackbarHostState)() },
            bottomBar = { HomeScreenBottomNavContent(onNavigateToAnnouncements, onNavigateToOccurrences)() },
            snackbarHost = { HomeScreenSnackbarContent(snackbarHostState)() }
        ) { padding ->
            PullToRefreshBox(
                isRefreshing = state.value.isRefreshing,
                onRefresh = HomeViewModelRefresh(viewModel),
                modifier = Modifier.padding(padding).fillMaxSize()
            ) {
                // The banner shows the first trip still to run or running, in the list's order.
                val nextTrip = state.value.trips.firstOrNull {
                    // With trips [COMPLETED, SCHEDULED A, IN_PROGRESS B] the banner shows A, not
                    // the running B; with no scheduled or running trip there is no banner.
                    it.status == TripStatus.SCHEDULED || it.status == TripStatus.IN_PROGRESS
                }
                LazyColumn(Modifier.fillMaxSize()) {
                    // An error is shown as the first item, above the banner and the trips, and
                    // does not hide them.
                    state.value.errorMessage?.let { msg ->
                        item {
                            Text(msg, color = MaterialTheme.colorScheme.error, modifier = Modifier.padding(24.dp))
                        }
                    }
                    if (nextTrip != null) {
                        // The banner trip stays in the list below, so it shows both here and as a
                        // row.
                        item {
                            Column(Modifier.padding(top = 16.dp)) {
                                with(HomeNextTripItem(nextTrip, viewModel)) { Content() }
                            }
                        }
                    }
                    // Trip ids are the item keys; LazyColumn needs them unique, and they keep each
                    // row's state with its trip when the list changes.
                    items(state.value.trips, key = { it.id }) { trip ->
                        HomeTripRow(trip, onClick = { viewModel.onTripClick(trip.id) })
                    }
                    // The empty message waits for the refresh to finish, so an empty list during
                    // loading shows only the refresh indicator.
                    if (state.value.trips.isEmpty() && !state.value.isRefreshing) {
                        item {
                            Text("Nenhuma viagem para hoje", color = OnSurfaceVariant, modifier = Modifier.padding(24.dp))
                        }
                    }
                }
            }
        }
    }

    // Cancelar and an outside tap only close the dialog; Sair also closes it first and then calls
    // viewModel.logout().
    if (showLogoutConfirm.value) {
        AlertDialog(
            onDismissRequest = { showLogoutConfirm.value = false },
            title = { Text("Sair da conta") },
            text = { Text("Deseja sair da sua conta?") },
            confirmButton = {
                TextButton(onClick = {
                    showLogoutConfirm.value = false
                    viewModel.logout()
                }) { Text("Sair") }
            },
            dismissButton = { TextButton(onClick = { showLogoutConfirm.value = false }) { Text("Cancelar") } }
        )
    }

    // The dialog can't be dismissed: the only way on is updating the app.
    if (state.value.showForceUpdateDialog) {
        AlertDialog(
            onDismissRequest = {},
            title = { Text("Atualização necessária") },
            text = { Text("Esta versão do app não é mais suportada. Atualize para continuar.") },
            confirmButton = {
                TextButton(onClick = {
                    // startActivity throws when no store app handles the link; that is ignored.
                    try {
                        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${context.packageName}")))
                    } catch (_: Exception) { }
                }) { Text("Atualizar") }
            }
        )
    }
}

/**
 * One trip of the day; the whole card opens it.
 */
@Composable
private fun HomeTripRow(trip: Trip, onClick: () -> Unit) {
    Card(onClick = onClick, modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 6.dp)) {
        Column(Modifier.padding(16.dp)) {
            Text(trip.routeName, style = MaterialTheme.typography.titleMedium)
            // The day's list carries no school or departure time; they show once the trip has them.
            if (trip.schoolName.isNotBlank()) Text(trip.schoolName, color = OnSurfaceVariant)
            // Any trip type other than RETURN is labelled Ida.
            val type = if (trip.tripType == TripType.RETURN) "Volta" else "Ida"
            // listOfNotNull drops a null departureTime: a return trip with no time, 12 students
            // and status label L reads "Volta · 12 alunos · L".
            Text(listOfNotNull(trip.departureTime, type, "${trip.studentCount} alunos", trip.status.label).joinToString(" · "))
        }
    }
}
