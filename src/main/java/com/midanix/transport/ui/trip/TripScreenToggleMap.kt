/*
 * Asks the view model to switch the trip screen between map and list.
 */
package com.midanix.transport.ui.trip

internal class TripScreenToggleMap(private val viewModel: TripViewModel) : () -> Unit {

    override fun invoke() {
        viewModel.toggleMapView()
    }
}
