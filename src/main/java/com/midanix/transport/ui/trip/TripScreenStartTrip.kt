/*
 * Calls the view model's startTrip; TripScreenStartGps runs it through the GPS check.
 */
package com.midanix.transport.ui.trip

internal class TripScreenStartTrip(private val viewModel: TripViewModel) : () -> Unit {

    override fun invoke() {
        viewModel.startTrip()
    }
}
