/*
 * Starts the trip through checkGpsAndDo. It passes a TripScreenStartTrip action along with the
 * pending-action state and the location permission launcher, so the start goes through the same
 * location check as a student tap.
 */
package com.midanix.transport.ui.trip

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState

internal class TripScreenStartGps(
    private val viewModel: TripViewModel,
    private val pendingGpsAction: MutableState<(() -> Unit)?>,
    private val locationPermLauncher: ManagedActivityResultLauncher<String, Boolean>,
    private val context: Context,
) : () -> Unit {

    override fun invoke() {
        checkGpsAndDo(pendingGpsAction, locationPermLauncher, context, TripScreenStartTrip(viewModel))
    }
}
