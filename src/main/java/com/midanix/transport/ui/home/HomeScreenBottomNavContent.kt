/*
 * Supplies the home screen's bottom navigation bar as a composable lambda with Trips marked
 * current. Tapping Trips does nothing, and the other two tabs call the injected navigation
 * callbacks.
 */
package com.midanix.transport.ui.home

import androidx.compose.runtime.Composable

internal class HomeScreenBottomNavContent(
    private val onNavigateToAnnouncements: () -> Unit,
    private val onNavigateToOccurrences: () -> Unit
) : @Composable () -> Unit
{
    @Composable
    override fun invoke()
    {
        HomeBottomNavBar(
            currentTab = BottomNavTab.Trips,
            onTripsClick = {},
            onAnnouncementsClick = onNavigateToAnnouncements,
            onOccurrencesClick = onNavigateToOccurrences
        )
    }
}
