/*
 * Sealed set of sync statuses; Pending and Failed also carry a count.
 */
package com.midanix.transport.ui.components

sealed class SyncState {
    object Ok : SyncState()
    data class Pending(val count: Int) : SyncState()
    object Offline : SyncState()
    data class Failed(val count: Int) : SyncState()
}
