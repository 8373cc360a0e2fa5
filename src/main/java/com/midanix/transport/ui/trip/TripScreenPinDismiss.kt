/*
 * Passes a pin-dismiss event to the view model, with no arguments.
 */
package com.midanix.transport.ui.trip

internal class TripScreenPinDismiss(private val viewModel: TripViewModel) : () -> Unit {

    override fun invoke() {
        viewModel.onStudentPinDismissed()
    }
}
