/*
 * Asks the view model to reopen the trip and changes no other state.
 */
package com.midanix.transport.ui.trip

internal class TripScreenReopen(private val viewModel: TripViewModel) : () -> Unit {

    override fun invoke() {
        viewModel.reopenTrip()
    }
}
