/*
 * Builds the side drawer from two strings and four callbacks and keeps no state. A header with the
 * driver's name and role sits above a divider. Below it, three navigation items are built in a
 * loop from BottomNavTab entries, then a second divider and the logout item. Every callback
 * defaults to the same no-op, so a caller only passes the ones it handles.
 */
package com.midanix.transport.ui.home

import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.NavigationDrawerItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.midanix.transport.ui.theme.OnSurfaceVariant

/**
 * Side menu: driver name and role, then the same destinations as the bottom tabs, then logout.
 * Trips is the screen behind the drawer, so it is shown selected.
 */
@Composable
internal fun VanConectaDrawer(
    driverName: String,
    driverRole: String,
    onTripsClick: () -> Unit = VanConectaDrawerNoOp,
    onAnnouncementsClick: () -> Unit = VanConectaDrawerNoOp,
    onOccurrencesClick: () -> Unit = VanConectaDrawerNoOp,
    onLogoutClick: () -> Unit = VanConectaDrawerNoOp
) {
    ModalDrawerSheet {
        // Name and role are drawn as given; empty strings leave empty lines that keep their
        // padding.
        Text(driverName, style = MaterialTheme.typography.titleMedium, modifier = Modifier.padding(start = 24.dp, top = 24.dp))
        Text(driverRole, color = OnSurfaceVariant, modifier = Modifier.padding(start = 24.dp, bottom = 16.dp))
        HorizontalDivider()
        // Each pair ties a tab to its callback; the label and icon come from BottomNavTab, and the
        // order here is the order shown.
        listOf(
            BottomNavTab.Trips to onTripsClick,
            BottomNavTab.Announcements to onAnnouncementsClick,
            BottomNavTab.Occurrences to onOccurrencesClick
        ).forEach { (tab, onClick) ->
            NavigationDrawerItem(
                label = { Text(tab.label) },
                icon = { Icon(tab.icon, contentDescription = null) },
                selected = tab == BottomNavTab.Trips,
                onClick = onClick,
                modifier = Modifier.padding(horizontal = 12.dp)
            )
        }
        HorizontalDivider()
        // Logout is never shown selected, and its tap goes through LogoutAction rather than
        // calling onLogoutClick directly.
        NavigationDrawerItem(
            label = { Text("Sair") },
            icon = { Icon(Icons.AutoMirrored.Filled.Logout, contentDescription = null) },
            selected = false,
            onClick = LogoutAction(onLogoutClick),
            modifier = Modifier.padding(horizontal = 12.dp)
        )
    }
}
