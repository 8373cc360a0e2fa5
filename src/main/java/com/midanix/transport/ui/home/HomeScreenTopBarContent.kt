/*
 * Builds the home screen's top app bar as a composable lambda, taking the driver name and sync
 * state from the shared UI state. The menu button opens the drawer inside the given scope. The
 * sync button launches a coroutine that chooses a Portuguese message for the current sync state
 * and shows it through the snackbar host state.
 */
package com.midanix.transport.ui.home

import androidx.compose.material3.DrawerState
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

import com.midanix.transport.ui.components.SyncState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class HomeScreenTopBarContent(
    private val state: State<HomeUiState>,
    private val scope: CoroutineScope,
    private val drawerState: DrawerState,
    private val snackbarHostState: SnackbarHostState
) : @Composable () -> Unit
{
    @Composable
    override fun invoke()
    {
        HomeTopAppBar(
            driverName = state.value.driverName,
            syncState = state.value.syncState,
            onMenuClick = { scope.launch { drawerState.open() } },
            onSyncClick = {
                scope.launch {
                    // State is read when the coroutine runs rather than at composition, so the
                    // message reflects the latest sync state.
                    val msg = when (state.value.syncState) {
                        is SyncState.Ok -> "Seu app está sincronizado!"
                        is SyncState.Offline -> "Seu app não está sincronizado, conecte-se à internet!"
                        is SyncState.Failed -> "Algumas ações não puderam ser enviadas ao servidor. Tente sincronizar novamente mais tarde."
                        is SyncState.Pending -> {
                            // Count pending actions by type and describe each group in the message.
                            val counts = state.value.pendingActions
                                .groupingBy { it }
                                .eachCount()
                            // Each distinct type becomes one "count label" part, in
                            // first-appearance order, joined by commas, and unknown types keep
                            // their raw string. For example, [pickup, pickup, comment] gives "2
                            // embarques, 1 comentário".
                            val text = counts.entries.joinToString(", ") { (type, count) ->
                                val label = when (type) {
                                    "announcement_read" -> if (count == 1) "comunicado lido" else "comunicados lidos"
                                    "absent" -> if (count == 1) "ausência" else "ausências"
                                    "comment" -> if (count == 1) "comentário" else "comentários"
                                    "dropoff" -> if (count == 1) "desembarque" else "desembarques"
                                    "location_batch" -> if (count == 1) "lote de GPS" else "lotes de GPS"
                                    "occurrence_create" -> if (count == 1) "ocorrência" else "ocorrências"
                                    "pickup" -> if (count == 1) "embarque" else "embarques"
                                    "trip_complete" -> if (count == 1) "finalização de viagem" else "finalizações de viagem"
                                    "trip_reopen" -> if (count == 1) "reabertura de viagem" else "reaberturas de viagem"
                                    "trip_reset" -> if (count == 1) "reset de viagem" else "resets de viagem"
                                    "trip_start" -> if (count == 1) "início de viagem" else "inícios de viagem"
                                    else -> type
                                }
                                "$count $label"
                            }
                            // With no pending actions the joined text is empty, so the plain
                            // "Sincronizando…" is shown instead.
                            if (text.isEmpty()) "Sincronizando…" else "Sincronizando: $text"
                        }
                    }
                    // showSnackbar suspends until the snackbar is dismissed, so it must run inside
                    // the launched coroutine.
                    snackbarHostState.showSnackbar(msg)
                }
            }
        )
    }
}
