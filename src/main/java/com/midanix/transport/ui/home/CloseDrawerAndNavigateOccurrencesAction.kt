/*
 * Starts closing the drawer, then calls the supplied occurrences navigation callback.
 */
package com.midanix.transport.ui.home

import androidx.compose.material3.DrawerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class CloseDrawerAndNavigateOccurrencesAction(
    private val scope: CoroutineScope,
    private val onNavigateToOccurrences: () -> Unit,
    private val drawerState: DrawerState
) : () -> Unit {
    override fun invoke() {
        scope.launch { drawerState.close() }
        // Runs at once, without waiting for the launched close animation to finish.
        onNavigateToOccurrences()
    }
}
