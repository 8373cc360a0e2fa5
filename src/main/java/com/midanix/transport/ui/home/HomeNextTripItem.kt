/*
 * Renders one lazy-list item for the next trip: a banner padded 24 dp horizontally whose click
 * passes that trip's id to the view model's onTripClick.
 */
package com.midanix.transport.ui.home

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.midanix.transport.domain.model.Trip

internal class HomeNextTripItem(
    private val nextTrip: Trip,
    private val viewModel: HomeViewModel
)
{
    @Composable
    fun LazyItemScope.Content()
    {
        NextStopBanner(
            trip = nextTrip,
            onClick = { viewModel.onTripClick(nextTrip.id) },
            modifier = Modifier.padding(horizontal = 24.dp)
        )
        // Leaves 24 dp of vertical space below the banner inside this same item.
        Spacer(modifier = Modifier.height(24.dp))
    }
}
