/*
 * Dismiss callback for the GPS rationale dialog: it hides the dialog and clears the stored pending
 * GPS action.
 */
package com.midanix.transport.ui.trip

import androidx.compose.runtime.MutableState

internal class GpsRationaleDismiss(
    private val pendingGpsAction: MutableState<(() -> Unit)?>,
    private val showGpsRationale: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showGpsRationale.value = false
        pendingGpsAction.value = null
    }
}
