/*
 * Draws the home screen's bottom navigation bar with one item per BottomNavTab. Each item maps to
 * its own click callback, and any callback left unset falls back to HomeBottomNavBarNoOp.
 */
package com.midanix.transport.ui.home

import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * One item per BottomNavTab, in the enum's order; currentTab is shown selected.
 */
@Composable
internal fun HomeBottomNavBar(
    currentTab: BottomNavTab,
    onTripsClick: () -> Unit = HomeBottomNavBarNoOp,
    onAnnouncementsClick: () -> Unit = HomeBottomNavBarNoOp,
    onOccurrencesClick: () -> Unit = HomeBottomNavBarNoOp
) {
    // Items follow the enum's declaration order, so reordering BottomNavTab reorders the bar.
    NavigationBar {
        BottomNavTab.entries.forEach { tab ->
            NavigationBarItem(
                selected = tab == currentTab,
                onClick = when (tab) {
                    BottomNavTab.Trips -> onTripsClick
                    BottomNavTab.Announcements -> onAnnouncementsClick
                    BottomNavTab.Occurrences -> onOccurrencesClick
                },
                icon = { Icon(tab.icon, contentDescription = null) },
                label = { Text(tab.label) }
            )
        }
    }
}
