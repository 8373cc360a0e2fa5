/*
 * Closes the given navigation drawer when invoked with no arguments, launching the close in the
 * supplied coroutine scope.
 */
package com.midanix.transport.ui.home

import androidx.compose.material3.DrawerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class CloseDrawerAction(
    private val scope: CoroutineScope,
    private val drawerState: DrawerState
) : () -> Unit {
    override fun invoke() {
        // close() suspends, so it runs in a launched coroutine and invoke returns before the
        // drawer finishes closing.
        scope.launch { drawerState.close() }
    }
}
