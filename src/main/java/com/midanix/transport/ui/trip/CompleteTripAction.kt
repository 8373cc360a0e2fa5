/*
 * Callback object that hides the trip completion confirmation, then asks the view model to
 * complete the trip.
 */
package com.midanix.transport.ui.trip

import androidx.compose.runtime.MutableState

internal class CompleteTripAction(
    private val viewModel: TripViewModel,
    private val showCompleteConfirm: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showCompleteConfirm.value = false
        viewModel.completeTrip()
    }
}
