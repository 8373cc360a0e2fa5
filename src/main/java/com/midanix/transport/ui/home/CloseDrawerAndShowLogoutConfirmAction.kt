/*
 * Starts closing the drawer and sets the shared logout-confirmation flag to true.
 */
package com.midanix.transport.ui.home

import androidx.compose.material3.DrawerState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class CloseDrawerAndShowLogoutConfirmAction(
    private val scope: CoroutineScope,
    private val drawerState: DrawerState,
    private val showLogoutConfirm: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        scope.launch { drawerState.close() }
        // Set at once, so readers of this state see true while the close may still be animating.
        showLogoutConfirm.value = true
    }
}
