/*
 * Confirms a trip reset: it hides the reset dialog first, then asks the view model to reset the
 * trip.
 */
package com.midanix.transport.ui.trip

import androidx.compose.runtime.MutableState

internal class TripScreenResetConfirm(
    private val viewModel: TripViewModel,
    private val showResetConfirm: MutableState<Boolean>,
) : () -> Unit {

    override fun invoke() {
        showResetConfirm.value = false
        viewModel.resetTrip()
    }
}
