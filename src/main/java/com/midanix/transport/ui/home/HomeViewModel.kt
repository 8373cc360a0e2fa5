/*
 * Holds the home screen state for a driver by merging today's trips, connectivity, and pending and
 * failed sync data with UI flags kept in _state into one StateFlow. On creation it clears stale
 * sync entries, refreshes trips and checks for a forced update, each in its own coroutine. Trip
 * clicks and logout set navigation flags in _state, which stay set until the screen calls
 * onNavigated or onNavigatedToLogin.
 */
package com.midanix.transport.ui.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.midanix.transport.data.local.dao.PendingSyncDao
import com.midanix.transport.data.repository.AuthRepository
import com.midanix.transport.data.repository.SettingsRepository
import com.midanix.transport.data.repository.TripRepository
import com.midanix.transport.ui.components.SyncState
import com.midanix.transport.util.ConnectivityMonitor
import com.midanix.transport.util.TokenManager
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.IOException
import java.net.ConnectException
import java.net.UnknownHostException
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update

@HiltViewModel
class HomeViewModel @Inject constructor(
    private val tripRepository: TripRepository,
    private val authRepository: AuthRepository,
    private val settingsRepository: SettingsRepository,
    private val connectivityMonitor: ConnectivityMonitor,
    private val pendingSyncDao: PendingSyncDao,
    private val tokenManager: TokenManager
) : ViewModel() {

    /**
     * The role reads "Monitor" only when the stored role lowercases to "monitor"; a null or any
     * other role shows "Motorista".
     */
    private val _state = MutableStateFlow(HomeUiState(
        driverName = tokenManager.userName.orEmpty(),
        driverRole = if (tokenManager.userRole?.lowercase() == "monitor") "Monitor" else "Motorista",
    ))
    /**
     * Until the first combined emission the flow holds a default HomeUiState(), so the driver name
     * is blank at first; upstream collection continues for 5 seconds after the last subscriber
     * leaves.
     */
    val uiState: StateFlow<HomeUiState> = combine(
        tripRepository.getTodayTrips(),
        connectivityMonitor.isOnline,
        pendingSyncDao.getPendingActions(),
        pendingSyncDao.countFailed(),
        _state
    ) { trips, isOnline, pendingActions, failedCount, base ->
        val sync = when {
            // The branches are checked in order, so being offline hides the queue, and failures
            // show only once the queue is empty; online with 2 pending and 3 failed gives
            // Pending(2).
            !isOnline      -> SyncState.Offline
            pendingActions.isNotEmpty() -> SyncState.Pending(pendingActions.size)
            failedCount > 0 -> SyncState.Failed(failedCount)
            else           -> SyncState.Ok
        }
        // Trips, syncState and pendingActions are overwritten on every emission, so values set for
        // them in _state never reach the UI.
        base.copy(trips = trips, syncState = sync, pendingActions = pendingActions)
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), HomeUiState())

    /**
     * Each call launches its own coroutine and none awaits another, so refresh does not wait for
     * the cleanup to finish.
     */
    init {
        cleanupStaleSync()
        refresh()
        checkForceUpdate()
    }

    // Resets sync entries left in the syncing state and drops queued trip reopen actions.
    private fun cleanupStaleSync() {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                pendingSyncDao.resetStuckSyncing()
                pendingSyncDao.deleteByAction("trip_reopen")
            }
        }
    }

    fun refresh() {
        viewModelScope.launch {
            _state.update { it.copy(isRefreshing = true, errorMessage = null) }
            // UnknownHostException and ConnectException are IOException subclasses, so they must
            // be checked before the IOException branch or they would get the generic network
            // message.
            tripRepository.refreshTrips().onFailure { err ->
                val msg = when {
                    err is UnknownHostException || err is ConnectException ->
                        "Sem conexão com o servidor"
                    err is IOException ->
                        "Falha de rede — exibindo dados locais"
                    else ->
                        "Erro ao carregar viagens (${err.message?.take(60)})"
                }
                _state.update { it.copy(errorMessage = msg) }
            }
            // This runs after both success and failure, since onFailure does not return early.
            _state.update { it.copy(isRefreshing = false) }
        }
    }

    fun onTripClick(tripId: Long) {
        _state.update { it.copy(navigateToTrip = tripId) }
    }

    fun onNavigated() { _state.update { it.copy(navigateToTrip = null) } }

    fun dismissError() { _state.update { it.copy(errorMessage = null) } }

    fun logout() {
        viewModelScope.launch {
            authRepository.logout()
            // The flag is set only after logout returns.
            _state.update { it.copy(navigateToLogin = true) }
        }
    }

    fun onNavigatedToLogin() { _state.update { it.copy(navigateToLogin = false) } }

    private fun checkForceUpdate() {
        viewModelScope.launch {
            if (settingsRepository.needsForceUpdate()) {
                _state.update { it.copy(showForceUpdateDialog = true) }
            }
        }
    }
}
