/*
 * Immutable snapshot of the home screen: trips, sync status, pending actions, driver details,
 * error text and navigation requests.
 */
package com.midanix.transport.ui.home

import com.midanix.transport.domain.model.Trip
import com.midanix.transport.ui.components.SyncState

/**
 * Defaults describe an idle, synced screen with no trips; a null navigateToTrip requests no trip.
 */
data class HomeUiState(
    val trips: List<Trip> = emptyList(),
    val syncState: SyncState = SyncState.Ok,
    val pendingActions: List<String> = emptyList(),
    val isRefreshing: Boolean = false,
    val errorMessage: String? = null,
    val showForceUpdateDialog: Boolean = false,
    val navigateToTrip: Long? = null,
    val driverName: String = "",
    val driverRole: String = "",
    val navigateToLogin: Boolean = false
)
