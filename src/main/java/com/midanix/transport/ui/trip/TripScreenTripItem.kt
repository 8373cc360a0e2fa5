package com.midanix.transport.ui.trip

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.midanix.transport.domain.model.Trip

internal class TripScreenTripItem(private val trip: Trip) :
    @Composable (LazyItemScope) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope) {
        // scope is unused. The header needs only the trip and its padding.
        TripInfoHeader(trip, Modifier.padding(horizontal = 24.dp, vertical = 16.dp))
    }
}
